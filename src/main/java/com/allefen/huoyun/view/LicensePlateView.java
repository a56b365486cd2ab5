/*
 * A plate-entry keyboard built entirely in code. It keeps its own copy of the typed plate and
 * draws its key rows from the province table while that copy is empty, and from the letter table
 * otherwise. Each key tap goes to the listener first and then updates the copy, so the layout
 * switches when the plate becomes empty or non-empty. Callers that change the plate some other way
 * must call setChepai to keep the two in step.
 */
package com.allefen.huoyun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.allefen.huoyun.R;

/**
 * 车牌键盘：车牌为空时显示省份简称，之后显示数字和字母（车牌不用 I、O）。
 * 每按一键回调按键文字，"删" 为删除；"完成" 收起键盘。
 */
public class LicensePlateView extends LinearLayout {

    private static final String DELETE = "删";
    private static final String DONE = "完成";
    /**
     * DELETE and DONE sit in the last row of both tables, so they can be reached in either mode.
     */
    private static final String[][] PROVINCES = {
            {"京", "津", "沪", "渝", "冀", "豫", "云", "辽"},
            {"黑", "湘", "皖", "鲁", "新", "苏", "浙", "赣"},
            {"鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽"},
            {"贵", "粤", "青", "藏", "川", "宁", "琼", DELETE, DONE}
    };
    private static final String[][] LETTERS = {
            {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"},
            {"Q", "W", "E", "R", "T", "Y", "U", "P"},
            {"A", "S", "D", "F", "G", "H", "J", "K", "L"},
            {"Z", "X", "C", "V", "B", "N", "M", DELETE, DONE}
    };

    private OnKeyClickListener onKeyClickListener;
    /**
     * Never null, because setChepai maps null to empty and onKey only trims or appends.
     */
    private String chepai = "";

    public LicensePlateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.view_plate_keyboard));
        int pad = dp(3);
        setPadding(pad, pad, pad, pad);
        showKeys();
    }

    public void setOnKeyClickListener(OnKeyClickListener onKeyClickListener) {
        this.onKeyClickListener = onKeyClickListener;
    }

    /**
     * 告诉键盘已输入的车牌，据此切换省份或字母键盘
     */
    public void setChepai(String chepai) {
        this.chepai = chepai == null ? "" : chepai;
        showKeys();
    }

    private void showKeys() {
        removeAllViews();
        for (String[] row : chepai.isEmpty() ? PROVINCES : LETTERS) {
            LinearLayout line = new LinearLayout(getContext());
            line.setGravity(Gravity.CENTER);
            for (String key : row) {
                // Only DONE is longer than one character, so it alone gets 44dp instead of 32dp.
                // Every key is 42dp tall.
                LayoutParams lp = new LayoutParams(dp(key.length() > 1 ? 44 : 32), dp(42));
                lp.setMargins(dp(2), dp(3), dp(2), dp(3));
                line.addView(createKey(key), lp);
            }
            addView(line);
        }
    }

    private TextView createKey(final String key) {
        TextView tv = new TextView(getContext());
        tv.setText(key);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(ContextCompat.getColor(getContext(), DELETE.equals(key) || DONE.equals(key) ? R.color.main_color : R.color.color_black_333333));
        tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.view_plate_key));
        tv.setOnClickListener(v -> onKey(key));
        return tv;
    }

    private void onKey(String key) {
        // DONE hides the keyboard without telling the listener and without changing the plate.
        if (DONE.equals(key)) {
            setVisibility(GONE);
            return;
        }
        if (onKeyClickListener != null) {
            onKeyClickListener.onKeyClick(key);
        }
        // The rows are rebuilt only when the plate goes from empty to non-empty or back. For
        // example, a province tap on an empty plate swaps in the letters, and deleting that one
        // character brings the provinces back.
        String before = chepai;
        if (DELETE.equals(key)) {
            chepai = chepai.isEmpty() ? "" : chepai.substring(0, chepai.length() - 1);
        } else {
            chepai = chepai + key;
        }
        if (before.isEmpty() != chepai.isEmpty()) {
            showKeys();
        }
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates, so 3dp at density 2.75 gives 8.25, which becomes
        // 8px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnKeyClickListener {
        void onKeyClick(String key);
    }
}
