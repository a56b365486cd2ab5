/*
 * Shows the cargo name of each item in one TextView per cell, reusing recycled views.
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
 * 货物名称的宫格。
 */
public class ShopsortAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<ClassGoodsBean.TransportCargoDataBases> mList;

    public ShopsortAdapter(Context mContext, List<ClassGoodsBean.TransportCargoDataBases> mList) {
        this.mList = mList;
        inflater = LayoutInflater.from(mContext);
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
        // A recycled view is reused as it is; the name is still looked up and set on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.shopsort_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(mList.get(position).getCargoName());
        return convertView;
    }
}
