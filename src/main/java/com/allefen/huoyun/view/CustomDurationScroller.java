/*
 * Scroller that scales each scroll's duration by a factor; attach swaps one into a ViewPager
 * through its private mScroller field, with factor 0 so page changes complete with no animation.
 * If the field cannot be found or set, the error is only logged and the pager keeps its own
 * scroller.
 */
package com.allefen.huoyun.view;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 可按比例调整滚动时长的Scroller
 */
public class CustomDurationScroller extends Scroller {
    /* 表示使用默认的动画时间 */
    private double scrollFactor = 1;

    public CustomDurationScroller(Context mContext) {
        super(mContext);
    }

    public CustomDurationScroller(Context mContext, Interpolator interpolator) {
        super(mContext, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration is multiplied, then truncated to int: 600 ms with factor 0.5 gives 300, and
        // with 0 gives 0.
        super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
    }

    public void setScrollDurationFactor(double scrollFactor) {
        this.scrollFactor = scrollFactor;
    }

    public double getScrollDurationFactor() {
        return scrollFactor;
    }


    public static void attach(ViewPager viewPager) {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            CustomDurationScroller scroller = new CustomDurationScroller(viewPager.getContext(), new AccelerateInterpolator());
            scroller.setScrollDurationFactor(0);//不要动画效果
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
