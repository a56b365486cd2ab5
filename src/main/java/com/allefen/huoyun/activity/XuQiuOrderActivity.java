/*
 * Hosts a single HYXuqiuOrderFragment in fragment_container under a transparent status bar with
 * dark icons, and adds the fragment only on a fresh start.
 */
package com.allefen.huoyun.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.allefen.huoyun.R;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.fragment.HYXuqiuOrderFragment;

public class XuQiuOrderActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        ImmersionBar.with(this).statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init();
        setContentView(R.layout.activity_xu_qiu_order);
        // On re-creation the fragment manager restores the earlier fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState != null) return;
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        HYXuqiuOrderFragment fragment = new HYXuqiuOrderFragment();
        fTransaction.add(R.id.fragment_container, fragment);
        fTransaction.commit();
    }
}
