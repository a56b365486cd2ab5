/*
 * Wraps one default ProgressBar, centered at its own size, in a FrameLayout; children declared in
 * XML are added after it and so draw on top.
 */
package com.allefen.huoyun.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 列表加载中的遮罩：居中一个转圈
 */
public class LoadingView extends FrameLayout {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
