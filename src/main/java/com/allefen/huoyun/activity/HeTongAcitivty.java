/*
 * Shows the contract layout; onClick has an empty body, so any click routed to it does nothing.
 */
package com.allefen.huoyun.activity;

import android.os.Bundle;
import android.view.View;

import com.allefen.huoyun.R;
import com.allefen.huoyun.base.BaseActivity;

public class HeTongAcitivty extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_he_tong_acitivty);
    }

    public void onClick(View view) {
    }
}
