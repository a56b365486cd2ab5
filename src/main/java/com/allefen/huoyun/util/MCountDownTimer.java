/*
 * Wraps one Android CountDownTimer of 60 seconds with one-second ticks; start cancels any running
 * timer first, so two never count at once. The listener is read at each tick and at finish, so it
 * can be swapped while counting, and onFinish clears the timer so a later cancel does nothing.
 */
package com.allefen.huoyun.util;

import android.os.CountDownTimer;

/**
 * 获取验证码的 60 秒倒计时，每秒回调剩余秒数
 */
public class MCountDownTimer {

    private static final long TOTAL = 60 * 1000;
    private static final long INTERVAL = 1000;

    private OnCountDownListener onCountDownListener;
    private CountDownTimer timer;

    public void setOnCountDownListener(OnCountDownListener onCountDownListener) {
        this.onCountDownListener = onCountDownListener;
    }

    public void start() {
        cancel();
        timer = new CountDownTimer(TOTAL, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With no listener the tick is dropped; rounding up means 59990 ms left reports
                // (59990 + 999) / 1000 = 60, and 1500 ms reports 2.
                if (onCountDownListener != null) {
                    // 向上取整，第一次回调是 60
                    onCountDownListener.onTick((millisUntilFinished + INTERVAL - 1) / INTERVAL);
                }
            }

            @Override
            public void onFinish() {
                timer = null;
                if (onCountDownListener != null) {
                    onCountDownListener.onStop();
                }
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public interface OnCountDownListener {
        /** @param time 剩余秒数 */
        void onTick(long time);

        void onStop();
    }
}
