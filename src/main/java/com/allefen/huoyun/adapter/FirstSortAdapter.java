/*
 * Shows each first-level cargo category name in one TextView and colors the row at selectItem
 * differently from the rest. setSelectItem only stores the index, so the caller must also call
 * notifyDataSetChanged for the highlight to move.
 */
package com.allefen.huoyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.ClassGoodsBean;

import java.util.List;

/**
 * 货物一级分类列表，选中的分类高亮。
 */
public class FirstSortAdapter extends BaseAdapter {
    private final Context mContext;
    private final LayoutInflater inflater;
    private final List<ClassGoodsBean.CargoCategoryDataBases> mList;
    /**
     * Starts at 0, so the first row is highlighted; an index outside the list highlights no row.
     */
    private int selectItem = 0;

    public FirstSortAdapter(Context mContext, List<ClassGoodsBean.CargoCategoryDataBases> mList) {
        this.mContext = mContext;
        this.mList = mList;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Does not redraw the list on its own.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_name;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.first_sort_item, null);
            tv_name = convertView.findViewById(R.id.tv_name);
            // The TextView itself is kept as the tag, so a recycled row skips findViewById.
            convertView.setTag(tv_name);
        } else {
            tv_name = (TextView) convertView.getTag();
        }
        tv_name.setText(mList.get(position).getCargoCategoryName());
        // Both branches set both colors, because a recycled view may still carry the highlight of
        // an earlier row.
        if (position == selectItem) {
            tv_name.setBackgroundColor(mContext.getResources().getColor(R.color.bg_blue));
            tv_name.setTextColor(mContext.getResources().getColor(R.color.main_color));
        } else {
            tv_name.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            tv_name.setTextColor(mContext.getResources().getColor(R.color.color_black_333333));
        }
        return convertView;
    }
}
