/*
 * Shows the activity_bank layout with only title-bar behaviour wired up: the right action is
 * hidden and the left button closes the screen.
 */
package com.allefen.huoyun.activity;

import android.os.Bundle;

import com.allefen.huoyun.R;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.util.TitileLayout;

public class BankActivity extends BaseActivity {
    private TitileLayout tx_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_bank);
        initView();
    }

    private void initView() {
        tx_title = findViewById(R.id.tx_title);
        // Hiding the right slot leaves back navigation as the only title-bar action; its click
        // callback is left empty.
        tx_title.hideRight();
        tx_title.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
            @Override
            public void onRightClick() {
            }
            @Override
            public void onTitleClick() {
            }
        });
    }
}
