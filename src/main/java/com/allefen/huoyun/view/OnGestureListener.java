/*
 * Callback for touch gestures: down, scroll with deltas, release with a fling flag, and fling with
 * velocities.
 */
package com.allefen.huoyun.view;

import android.view.MotionEvent;

public interface OnGestureListener {

    void onDown(MotionEvent event);

    void onScroll(MotionEvent downEvent, MotionEvent currentEvent, float deltaX, float deltaY);

    void onUp(MotionEvent upEvent, boolean isFling);

    void onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY);
}
