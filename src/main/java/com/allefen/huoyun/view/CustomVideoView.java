/*
 * VideoView that fills whatever size its parent allows and clips its drawing to a rectangle with
 * corners rounded by 12 pixels. onLayout stores the final size that onDraw uses to build the clip
 * path.
 */
package com.allefen.huoyun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {
    private int width;
    private int height;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a minimum of 0, getDefaultSize takes the spec's size for EXACTLY and AT_MOST, and 0
        // for UNSPECIFIED, so the video's aspect ratio plays no part.
        final int width = getDefaultSize(0, widthMeasureSpec);
        final int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width,height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (width>=12&&height>12){
        int r = 12;
        Path p = new Path();
        p.moveTo(r, 0);
        p.lineTo(width - r, 0);
        // Each corner is a quadratic curve with the corner as control point, joining points 12
        // pixels from it along both edges.
        p.quadTo(width,0, width, r);
        p.lineTo(width, height -  r);
        p.quadTo(width, height, width - r, height);
        p.lineTo( r,  height);
        p.quadTo(0,height, 0,  height - r);
        p.lineTo( 0,  r);
        p.quadTo(0,  0,  r,  0);
            canvas.clipPath(p);
}
        super.onDraw(canvas);
    }
}
