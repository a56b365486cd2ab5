/*
 * Shows the driver order list on its own screen by placing one HYDriverOrderFragment in
 * fragment_container, under a transparent status bar with dark icons. The fragment's arguments
 * carry isActivity set to true.
 */
package com.allefen.huoyun.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.gyf.immersionbar.ImmersionBar;
import com.allefen.huoyun.R;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.fragment.HYDriverOrderFragment;

public class JieDanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();
        this.mContext=this;
        setContentView(R.layout.activity_jie_dan);
        // On recreation the fragment manager restores the fragment added earlier, so adding
        // another here would put two copies in the container.
        if (savedInstanceState != null) return;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        //动态传递参数
        HYDriverOrderFragment fragment=new HYDriverOrderFragment();
        Bundle bundle=new Bundle();
        bundle.putBoolean("isActivity", true);
        fragment.setArguments(bundle);
        fragmentTransaction.add(R.id.fragment_container, fragment);
        // The fragment may reach RESUMED: its onResume loads the list.
        fragmentTransaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
         fragmentTransaction.commit();
    }
}
