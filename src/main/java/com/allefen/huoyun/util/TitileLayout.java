/*
 * Inflates the title bar layout straight into this RelativeLayout, takes the title from the tag's
 * android:text, and forwards clicks on the left, title and right views to one shared listener. The
 * click lambdas read the listener field when clicked, so it can be set or replaced at any time,
 * and clicks before it is set are ignored.
 */
package com.allefen.huoyun.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allefen.huoyun.R;

/**
 * 标题栏：左边返回、中间标题、右边文字按钮。
 * 标题可在布局里用 android:text 给出，也可用 setTitle 设置。
 */
public class TitileLayout extends RelativeLayout {

    private final TextView tv_left;
    private final TextView tv_title;
    private final TextView tv_right;
    private TitleClickListener titleClickListener;

    public TitileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view makes the layout's views its own children, so the lookups below
        // find them.
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        tv_left = findViewById(R.id.view_title_left);
        tv_title = findViewById(R.id.view_title_text);
        tv_right = findViewById(R.id.view_title_right);

        // The one-entry array maps android:text to index 0; getText gives null when the attribute
        // is absent, which leaves the title empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        tv_title.setText(a.getText(0));
        a.recycle();

        tv_left.setOnClickListener(v -> {
            if (titleClickListener != null) {
                titleClickListener.onLeftClick();
            }
        });
        tv_right.setOnClickListener(v -> {
            if (titleClickListener != null) {
                titleClickListener.onRightClick();
            }
        });
        tv_title.setOnClickListener(v -> {
            if (titleClickListener != null) {
                titleClickListener.onTitleClick();
            }
        });
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setRightText(String text) {
        tv_right.setText(text);
    }

    public void showRight() {
        tv_right.setVisibility(View.VISIBLE);
    }

    public void hideRight() {
        // GONE rather than INVISIBLE frees the view's space in the bar.
        tv_right.setVisibility(View.GONE);
    }

    public void showLeft() {
        tv_left.setVisibility(View.VISIBLE);
    }

    public void hideLeft() {
        tv_left.setVisibility(View.GONE);
    }

    public void setTitleClickListener(TitleClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    public interface TitleClickListener {
        void onLeftClick();

        void onRightClick();

        void onTitleClick();
    }
}
