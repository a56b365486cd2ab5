/*
 * Shows a titled screen whose title text comes from the "title" intent extra, under a white status
 * bar with dark icons. The title bar's right button is hidden and its back button closes the
 * screen.
 */
package com.allefen.huoyun.activity;

import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;
import com.allefen.huoyun.R;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.util.TitileLayout;

public class HaoHuoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ImmersionBar.with(this).statusBarColor(R.color.white) .statusBarDarkFont(true).init();
        setContentView(R.layout.activity_hao_huo);

        String title=getIntent().getStringExtra("title");
        TitileLayout titleView = findViewById(R.id.titleView);
        titleView.setTitle(title);
        titleView.hideRight();
        // Only the left click does anything; title and right clicks have empty handlers.
        titleView.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onRightClick() {

            }
        });

    }




}
