/*
 * Builds a dialog with the app's dialog style and progress layout that ignores outside touches;
 * the back key can still cancel it.
 */
package com.allefen.huoyun.util;

import android.app.Dialog;
import android.content.Context;

import com.allefen.huoyun.R;

/**
 * 请求进行中的转圈对话框
 */
public class ProgressDialog extends Dialog {

    private ProgressDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.view_progress_dialog);
        setCanceledOnTouchOutside(false);
    }

    public static ProgressDialog createDialog(Context context) {
        return new ProgressDialog(context);
    }
}
