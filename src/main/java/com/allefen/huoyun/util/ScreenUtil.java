/*
 * Converts dp to unrounded pixels with the context's density, e.g. 10 dp at 2.75 gives 27.5.
 */
package com.allefen.huoyun.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸换算
 */
public class ScreenUtil {

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
