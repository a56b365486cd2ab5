/*
 * Serves pages straight from the supplied list: position i is fragments.get(i), and the page count
 * follows the list's size, so the list must not change without the pager being told.
 */
package com.allefen.huoyun.view;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页各 Tab 的 Fragment 适配器，页序即列表顺序，Fragment 实例由列表持有
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public FragmentViewPagerAdapter(FragmentManager fm, MainScrollViewPager viewPager, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
