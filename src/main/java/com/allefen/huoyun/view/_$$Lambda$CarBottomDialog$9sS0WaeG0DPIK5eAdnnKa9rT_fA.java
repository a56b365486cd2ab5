/*
 * Click listener that holds a CarBottomDialog, three image views and three text views, all given
 * to the constructor and never reassigned. Each click passes the six views, plus the view that was
 * clicked, to the dialog's _lambda$initView$1$CarBottomDialog method, so that method does all the
 * work.
 */
package com.allefen.huoyun.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class _$$Lambda$CarBottomDialog$9sS0WaeG0DPIK5eAdnnKa9rT_fA implements View.OnClickListener {
    private final CarBottomDialog dialog;
    private final ImageView firstImageView;
    private final ImageView secondImageView;
    private final ImageView thirdImageView;
    private final TextView firstTextView;
    private final TextView secondTextView;
    private final TextView thirdTextView;

    public _$$Lambda$CarBottomDialog$9sS0WaeG0DPIK5eAdnnKa9rT_fA(CarBottomDialog carBottomDialog, ImageView imageView, ImageView imageView2, ImageView imageView3, TextView textView, TextView textView2, TextView textView3) {
        this.dialog = carBottomDialog;
        this.firstImageView = imageView;
        this.secondImageView = imageView2;
        this.thirdImageView = imageView3;
        this.firstTextView = textView;
        this.secondTextView = textView2;
        this.thirdTextView = textView3;
    }

    @Override
    public final void onClick(View view) {
        // The argument order must match that method's parameters: the three image views, then the
        // three text views, then the clicked view.
        this.dialog._lambda$initView$1$CarBottomDialog(this.firstImageView, this.secondImageView, this.thirdImageView, this.firstTextView, this.secondTextView, this.thirdTextView, view);
    }
}
