/*
 * Returns false from both touch hooks, so swipes never change pages and only setCurrentItem does.
 * CustomDurationScroller is attached to the pager in the constructor.
 */
package com.allefen.huoyun.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 首页的 ViewPager：只由底部 TabBarView 切换页面，不能左右滑动，切换时没有滚动动画
 */
public class MainScrollViewPager extends ViewPager {

    public MainScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomDurationScroller.attach(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
