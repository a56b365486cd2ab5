/*
 * Holds two static helpers: one measures a ListView's full content height, and the other returns
 * the public pictures directory after creating it.
 */
package com.allefen.huoyun.util;

import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;

/**
 * 列表高度与图片目录
 */
public class Utils {

    /**
     * 量出 ListView 全部条目加分割线的高度，放进 ScrollView 时用它撑开列表
     */
    public static int getTotalHeightofListView(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        // The width is capped at the list's current width, so the list must already be laid out,
        // or the rows are measured against a width of 0.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        // Dividers sit only between rows. Three rows of 50px with a 2px divider give 150 + 2×2 =
        // 154, and an empty adapter gives 0.
        return totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
    }

    /**
     * 保存图片的目录（系统相册目录），不存在时先建好
     */
    public static String getTakePhotoPath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
