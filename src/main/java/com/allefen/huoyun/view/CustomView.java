/*
 * TextView that draws a filled circle with a fixed centered label and can be dragged around its
 * parent. onTouchEvent moves the view with layout by the finger's distance from where it went
 * down. On release, a movement under 10 pixels on both axes in screen coordinates counts as a tap
 * and calls the listener from SetLintiner. Every touch event is consumed.
 */
package com.allefen.huoyun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import com.allefen.huoyun.util.StringUtils;

public class CustomView extends TextView {
    /**
     * Touch point inside the view at ACTION_DOWN; because the view follows the finger, offsets
     * from this point give the movement since the last event.
     */
    private int lastX, lastY;//记录移动的最后的位置
    private Context context;
    private int startLeft;
    private int startRight;
    private int startTop;// 开始的left right top bottom
    private int startBottom;
    private OnclickLintiner mLin;
    /**
     * Raw screen coordinates at ACTION_DOWN, used for the tap test because they do not shift as
     * the view moves.
     */
    int xStart, yStart;


    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setStrokeWidth(30);//设置画笔宽度
        paint.setColor(Color.parseColor("#D47E50"));//设置画笔颜色 填充和描边颜色
        paint.setAntiAlias(true);//消除锯齿
        //设置填充样式
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        //绘制圆形
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, 50, paint);
        Paint paint1 = new Paint();
        paint1.setTextSize(StringUtils.dip2px(context, 12));
        paint1.setTextAlign(Paint.Align.CENTER);
        paint1.setColor(Color.WHITE);
        //绘制文字到中心点
        canvas.drawText("去创建", getWidth() / 2, getHeight() / 2 + 5, paint1);

    }

    public void SetLintiner(OnclickLintiner lin) {
        mLin = lin;
    }

    public interface OnclickLintiner {
        public void onclickLinsner();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 获取事件
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // 移动的偏移量
        int offsetX = x - lastX;
        int offsetY = y - lastY;

        switch (action) {
            // 手指接触屏幕
            case MotionEvent.ACTION_DOWN:
                // 记录屏幕原始坐标
                startLeft = this.getLeft();
                startRight = this.getRight();
                startTop = this.getTop();
                startBottom = this.getBottom();

                // 获得按下或落下时的坐标
                lastX = (int) event.getX();
                lastY = (int) event.getY();

                xStart = (int) event.getRawX();
                yStart = (int) event.getRawY();
                Log.e("DONG", "开始：offsetX=" + xStart + ",offsetY=" + yStart);
                break;
            // 手指滑动
            case MotionEvent.ACTION_MOVE:

                Log.e("DONG", "移动：offsetX=" + (int) event.getRawX() + ",offsetY=" + (int) event.getRawY());
                // 根据移动量滚动视图
                layout(getLeft() + offsetX, getTop() + offsetY, getRight() + offsetX, getBottom() + offsetY);
                break;
            // 手指离开屏幕
            case MotionEvent.ACTION_UP:
                // For example, down at raw (100, 200) and up at (106, 195) gives 6 and 5, both
                // under 10, so it is a tap.
                int xEnd = Math.abs(xStart - (int) event.getRawX());
                int yEnd = Math.abs(yStart - (int) event.getRawY());
                Log.e("DONG", "离开：offsetX=" + (int) event.getRawX() + ",offsetY=" + (int) event.getRawY());


                if (xEnd < 10 && yEnd < 10) {
                    mLin.onclickLinsner();
                }
                int leftu = getLeft() + offsetX;
                int rightu = getRight() + offsetX;
                int topu = getTop() + offsetY;
                int bottomu = getBottom() + offsetY;
                // 根据移动量滚动视图
                layout(leftu, topu, rightu, bottomu);

                break;
        }
        return true;
    }
}
