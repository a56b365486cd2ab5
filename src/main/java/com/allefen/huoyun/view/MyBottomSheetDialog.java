/*
 * A BottomSheetDialog whose window is resized to two thirds of the display height, minus a fixed
 * dimension, and pinned to the bottom of the screen; the resizing happens when the dialog is
 * created.
 */
package com.allefen.huoyun.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.allefen.huoyun.R;

public class MyBottomSheetDialog extends BottomSheetDialog {
    public MyBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public MyBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    protected MyBottomSheetDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    /**
     * Resizes only after the superclass has set up the window; a reported screen height of 0 is
     * replaced by 1920.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int screenHeight = getScreenHeight(getContext());
        if (screenHeight == 0)
            screenHeight = 1920;
        Window window = getWindow();
        float navigationBarheight = getContext().getResources().getDimension(R.dimen.qb_px_120);
            // Integer division runs first: with height 1920, 1920 / 3 * 2 = 1280, then the
            // qb_px_120 dimension is subtracted and the result cut to an int.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (screenHeight / 3 * 2 - navigationBarheight));
            //设置弹窗位于屏幕底部
            window.setGravity(Gravity.BOTTOM);

    }
    /**
     * Reads the default display's size into a Point and returns its y value in pixels.
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        return point.y;
    }
}
