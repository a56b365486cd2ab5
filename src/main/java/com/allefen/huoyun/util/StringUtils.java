/*
 * Null-safe emptiness checks, lenient number parsing and rounded dp-to-pixel conversion.
 */
package com.allefen.huoyun.util;

import android.content.Context;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null 或长度为 0 时为空
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * null 或只有空白字符时为空
     */
    public static boolean isBlank(String str) {
        // trim drops only characters up to U+0020, so full-width spaces keep a string non-blank.
        return str == null || str.trim().length() == 0;
    }

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive results to nearest: 5 dp at density 1.5 gives 8.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 把字符串转成数字，空或不是数字时为 0
     */
    public static double getNumber(String str) {
        if (isBlank(str)) {
            return 0;
        }
        try {
            // Any text Double.parseDouble accepts counts, so "1e3" gives 1000 while "12元" gives 0.
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
