package com.allefen.huoyun.IInterface;

import android.view.View;

/**
 * The position lets implementers index their own backing list.
 */
public interface IOnItemClickListener {
    /**
     * 点击条目触发
     * @param view  点击的view
     * @param position 点击的位置
     */
    void onItemClick(View view, int position);
}
