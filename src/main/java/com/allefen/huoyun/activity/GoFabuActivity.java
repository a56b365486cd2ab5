/*
 * Shows the activity_go_fabu layout when created and adds no behaviour of its own beyond
 * BaseActivity.
 */
package com.allefen.huoyun.activity;

import android.os.Bundle;

import com.allefen.huoyun.R;
import com.allefen.huoyun.base.BaseActivity;

public class GoFabuActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_fabu);
    }
}
