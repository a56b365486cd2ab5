/*
 * A bare View with only the two-argument constructor, so it can be inflated from XML but draws
 * nothing and holds no state.
 */
package com.allefen.huoyun.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮控件的类型，OnWheelChangedListener 等监听接口用它标明是哪一个滚轮。
 * 程序里选时间用的是 DateChooseWheelViewDialog（系统的日期、时间选择框），没有页面摆放滚轮，
 * 所以这里只有布局需要的构造方法。
 */
public class WheelView extends View {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
