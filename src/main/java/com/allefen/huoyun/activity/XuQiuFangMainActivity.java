/*
 * Main screen with three tabs: a head page, an order list and a "my" page. Each tab is a fragment
 * in a ViewPager tied to a TabBarView. A tab click first pops every fragment held by frgManager.
 * Selecting a tab moves the pager, updates the tab bar, and posts a ShowGuidEvent with the tab
 * index on the default EventBus. Closing the screen saves HYContent.ISFirst as false.
 */
package com.allefen.huoyun.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gyf.immersionbar.ImmersionBar;
import com.allefen.huoyun.R;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.fragment.HYHeadFragment;
import com.allefen.huoyun.fragment.HYXuQiuMyFragment;
import com.allefen.huoyun.fragment.HYXuqiuOrderFragment;
import com.allefen.huoyun.util.EventBuilder;
import com.allefen.huoyun.util.EventManager;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.ShowGuidEvent;
import com.allefen.huoyun.view.FragmentViewPagerAdapter;
import com.allefen.huoyun.view.FrgManager;
import com.allefen.huoyun.view.MainScrollViewPager;
import com.allefen.huoyun.view.TabBarView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class XuQiuFangMainActivity extends BaseActivity {
    private TabBarView mainTabBarView;
    private MainScrollViewPager mainViewpager;
    private FragmentViewPagerAdapter fragmentPagerAdapter;
    private FragmentManager fm;
    private List<Fragment> frgs = new ArrayList<>();

    public FrgManager frgManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init();
        setContentView(R.layout.activity_xu_qiu_fang_main);
        mContext = this;
        // EventManager is initialised with an EventBuilder factory before this activity registers
        // with it, and it is unregistered in onDestroy.
        initBusEvents();
        EventManager.register(mContext);
        fm = getSupportFragmentManager();
        frgManager = new FrgManager(this);
        initView();
        initEvent();
    }

    private void initBusEvents() {
        EventManager.init(EventBuilder::new);
    }

    private void initView() {
        mainTabBarView = findViewById(R.id.mainTabBarView);
        mainViewpager = findViewById(R.id.mainViewpager);
        mainTabBarView.setViewPager(mainViewpager);
        HYHeadFragment fragment = new HYHeadFragment();
        frgs.add(fragment);
        HYXuqiuOrderFragment orderFragment = new HYXuqiuOrderFragment();
        Bundle bundle = new Bundle();
        // Only the order fragment gets arguments, with isActivity set to false; the other two tabs
        // are created bare.
        bundle.putBoolean("isActivity", false);
        orderFragment.setArguments(bundle);
        frgs.add(orderFragment);
        HYXuQiuMyFragment myFragment = new HYXuQiuMyFragment();
        frgs.add(myFragment);
        fragmentPagerAdapter = new FragmentViewPagerAdapter(fm, mainViewpager, frgs);
        mainViewpager.setAdapter(fragmentPagerAdapter);
        // Linked again after the adapter is attached, and then tab 0 is selected in both the pager
        // and the tab bar so they start in step.
        mainTabBarView.setViewPager(mainViewpager);
        mainViewpager.setCurrentItem(0);
        mainTabBarView.selectedTabUI(0);
    }

    private void initEvent() {
        mainTabBarView.setOnTabClickListener(v -> {
            frgManager.popAllFrg();
            return false;
        });

        // The event carries the same index that initTabSelect applies to the pager and tab bar.
        mainTabBarView.setOnTabSelectedListener(position -> {
            Logger.e("执行", "" + position);
            initTabSelect(position);
            ShowGuidEvent ev = new ShowGuidEvent();
            ev.setIndex(position);
            EventBus.getDefault().post(ev);
        });
    }

    private void initTabSelect(int position) {
        mainViewpager.setCurrentItem(position);
        mainTabBarView.selectedTabUI(position);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy. The ISFirst flag is then written as false on every
        // destroy of this screen.
        EventManager.unregister(mContext);
        super.onDestroy();
        BaseApplication.editor.putBoolean(HYContent.ISFirst, false);
        BaseApplication.editor.commit();
    }

    @Subscribe
    public void event(ShowGuidEvent ev) {
    }
}
