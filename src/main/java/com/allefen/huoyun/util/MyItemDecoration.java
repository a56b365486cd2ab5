/*
 * Gives every RecyclerView item the same offsets on all four sides, converted from dp to pixels
 * with the system display density.
 */
package com.allefen.huoyun.util;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表条目四周留白：左右各 horizontal dp，上下各 vertical dp，默认都是 5dp
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontal;
    private final int vertical;

    public MyItemDecoration() {
        this(5, 5);
    }

    public MyItemDecoration(int horizontal, int vertical) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Each side gets half the value, so two neighbours together make the full gap: 5 dp at
        // density 3 is (int)(15 / 2) = 7 px per side.
        this.horizontal = (int) (horizontal * density / 2);
        this.vertical = (int) (vertical * density / 2);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(horizontal, vertical, horizontal, vertical);
    }
}
