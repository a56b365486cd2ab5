/*
 * Centers a default ProgressBar sized 32dp inside a frame; TwinklingRefreshLayout gives the frame
 * its own height and moves it along with the content.
 */
package com.allefen.huoyun.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 刷新头部：居中的转圈进度条。
 */
public class ProgressLayout extends FrameLayout {

    public ProgressLayout(Context context) {
        super(context);
        ProgressBar progressBar = new ProgressBar(context);
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
    }
}
