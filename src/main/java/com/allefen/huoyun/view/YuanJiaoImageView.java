/*
 * Draws its image clipped to a rectangle whose corners are rounded with a 12-pixel radius, using
 * the size recorded at layout time.
 */
package com.allefen.huoyun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YuanJiaoImageView extends ImageView {

    private int width;
    private int height;

    public YuanJiaoImageView(Context context) {
        super(context);
    }

    public YuanJiaoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YuanJiaoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached for onDraw; both stay 0 until the first layout, so drawing before then is
        // unclipped.
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A side of 12 pixels or less cannot fit two corner curves, so it draws the usual way.
        if (width <= 12 || height <= 12) {
            super.onDraw(canvas);
            return;
        }

        // Straight edges joined by quadratic curves whose control points are the view's corners.
        Path path = new Path();
        path.moveTo(12, 0);
        path.lineTo(width - 12, 0);
        path.quadTo(width, 0, width, 12);
        path.lineTo(width, height - 12);
        path.quadTo(width, height, width - 12, height);
        path.lineTo(12, height);
        path.quadTo(0, height, 0, height - 12);
        path.lineTo(0, 12);
        path.quadTo(0, 0, 12, 0);
        //裁剪画布
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
