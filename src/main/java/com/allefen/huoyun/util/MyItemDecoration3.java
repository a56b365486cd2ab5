/*
 * Spaces grid items so inner gaps are equal, outer edges get none and every column loses the same
 * width; other layouts count as one column.
 */
package com.allefen.huoyun.util;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 图片网格的间距：每列一样宽，列与列、行与行之间都是 8dp
 */
public class MyItemDecoration3 extends RecyclerView.ItemDecoration {

    private final int space = (int) (8 * Resources.getSystem().getDisplayMetrics().density);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // With 3 columns and space 24: column 0 gets 0 and 16, column 1 gets 8 and 8, column 2
        // gets 16 and 0, so each column gives up 16 and every gap is 24.
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        outRect.bottom = space;
    }
}
