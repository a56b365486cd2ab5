/*
 * Formats doubles as two-decimal money text and hides the soft keyboard of an input's window.
 */
package com.allefen.huoyun.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.math.BigDecimal;

/**
 * 金额格式化与键盘
 */
public class ObjectUtils {

    /**
     * 金额保留两位小数（四舍五入），如 1250 → "1250.00"
     */
    public static String getBigDecimal(double value) {
        // Going through String.valueOf keeps the short decimal form, so 2.675 becomes "2.68"
        // rather than "2.67"; NaN or infinity throw NumberFormatException.
        return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 收起输入框的软键盘
     */
    public static void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
