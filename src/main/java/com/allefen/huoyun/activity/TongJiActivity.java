/*
 * Shows statistics in a GaiShuFragment, switching between a fragment built with mode 1 and one
 * built with mode 2 through two tab headers. onCreate commits the mode-1 fragment; onClick colours
 * the tapped tab's text red and shows its underline, greys the other tab, and replaces the
 * container with a fresh fragment. The activity also serves as the ad helper's completion
 * listener, whose callback is empty.
 */
package com.allefen.huoyun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.allefen.huoyun.IInterface.IChuanShanJiaOver;
import com.allefen.huoyun.R;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.fragment.GaiShuFragment;
import com.allefen.huoyun.util.TTAdNativeUtil;
import com.allefen.huoyun.util.TitileLayout;

public class TongJiActivity extends BaseActivity implements IChuanShanJiaOver {
    private TitileLayout tx_title;
    private TextView tv_benzhou,tv_benyue;
    private View line_benzhou,line_benyue;
    private boolean isLogin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tong_ji);
        mContext = this;
        tv_benzhou = findViewById(R.id.tv_benzhou);
        tv_benyue = findViewById(R.id.tv_benyue);
        line_benzhou = findViewById(R.id.line_benzhou);
        line_benyue = findViewById(R.id.line_benyue);
        tx_title = findViewById(R.id.tx_title);
        tx_title.hideRight();
        // This activity is the listener, and since onOver is empty the ad outcome changes nothing
        // here.
        new TTAdNativeUtil(mContext, 2, "help", this);
        tx_title.setTitleClickListener(new TitileLayout.TitleClickListener() {
            @Override
            public void onTitleClick() {}
            @Override
            public void onRightClick() {}
            @Override
            public void onLeftClick() {finish();}
        });
        //加载默认的Fragment
        GaiShuFragment gaiShuFragment = new GaiShuFragment(1);
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, gaiShuFragment)
                .commit();
    }
    public void onClick(View v) {
        // Every view other than ll_benzhou selects the second tab, so any other view routed to
        // this handler switches to mode 2.
        if (v.getId() == R.id.ll_benzhou) {
            tv_benzhou.setTextColor(getResources().getColor(R.color.xh_red));
            line_benzhou.setVisibility(View.VISIBLE);
            tv_benyue.setTextColor(getResources().getColor(R.color.s_black2));
            line_benyue.setVisibility(View.INVISIBLE);
            // A new fragment is committed on each tap, including a tap on the tab already shown,
            // so its contents are rebuilt.
            GaiShuFragment gaiShuFragment = new GaiShuFragment(1);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, gaiShuFragment)
                    .commit();
        } else {
            tv_benzhou.setTextColor(getResources().getColor(R.color.s_black2));
            line_benzhou.setVisibility(View.INVISIBLE);
            tv_benyue.setTextColor(getResources().getColor(R.color.xh_red));
            line_benyue.setVisibility(View.VISIBLE);
            GaiShuFragment gaiShuFragment = new GaiShuFragment(2);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, gaiShuFragment)
                    .commit();
        }
    }

    @Override
    public void onOver(int code, String msg) {

    }

}
