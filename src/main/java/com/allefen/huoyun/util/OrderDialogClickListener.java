/*
 * Keeps the values one click handler needs and, on click, passes them together with the clicked
 * view to the static DialogUtil._lambda$showOrderDialog$2, which does all the work.
 */
package com.allefen.huoyun.util;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

public final class OrderDialogClickListener implements View.OnClickListener{
    private final DialogUtil.OnDialogListener listener;
    private final int index;
    private final EditText editText;
    private final Context context;
    private final EditText otherEditText;

    public OrderDialogClickListener(DialogUtil.OnDialogListener listener, int index, EditText editText, Context context, EditText otherEditText){
        this.listener = listener;
        this.index = index;
        this.editText = editText;
        this.context = context;
        this.otherEditText = otherEditText;
    }
    @Override
    public final void onClick(View view) {
        // Arguments go in constructor order, with the clicked view last; this listener keeps no
        // other state.
        DialogUtil._lambda$showOrderDialog$2(listener, index, editText, context, otherEditText, view);
    }
}
