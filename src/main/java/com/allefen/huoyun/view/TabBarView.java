/*
 * Sets a click handler on each direct child once inflation ends, using the child's position as the
 * page index; children added later get no handler. A click passes, in this order, through the
 * optional veto, the optional pager, the selected states and the optional selection callback.
 */
package com.allefen.huoyun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 首页底部的 Tab 栏：布局里的每个直接子 View 是一个 Tab。
 * 点击第 i 个 Tab 时先问 OnTabClickListener，没有拦截就切到 ViewPager 的第 i 页并回调 onTabSelected(i)。
 * 选中的 Tab 标为 selected，文字和图标的颜色由布局的 selector 决定。
 */
public class TabBarView extends LinearLayout {

    private MainScrollViewPager viewPager;
    private OnTabClickListener onTabClickListener;
    private OnTabSelectedListener onTabSelectedListener;

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            // The index is captured per child, so the third child in the layout selects page 2,
            // and tab order in XML must match the adapter's page order.
            final int index = i;
            getChildAt(i).setOnClickListener(v -> {
                if (onTabClickListener != null && onTabClickListener.onTabClick(v)) {
                    return;
                }
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
                selectedTabUI(index);
                if (onTabSelectedListener != null) {
                    onTabSelectedListener.onTabSelected(index);
                }
            });
        }
    }

    public void setViewPager(MainScrollViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Public so the host can mark a tab without a click; this does not move the pager or fire
     * onTabSelected.
     */
    public void selectedTabUI(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }

    public interface OnTabClickListener {
        /** @return true 表示拦截，不再切换 */
        boolean onTabClick(View tabView);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }
}
