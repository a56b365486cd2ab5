/*
 * Shows DuiBiBean entries in a list, one row per entry with a title and two money strings in two
 * LinearLayout cells. The bean's type sets the cells' background and text colour. Rows are
 * recycled through a HouldView kept as the view's tag.
 */
package com.allefen.huoyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.DuiBiBean;

import java.util.ArrayList;

public class DuiBiAdapter extends BaseAdapter {

    /**
     * The reference is final, but the list contents can still change. getCount and getView read
     * the list each time the view asks for rows.
     */
    private final ArrayList<DuiBiBean> mList;
    private final Context mContext;
    private final LayoutInflater inflater;

    public DuiBiAdapter(Context context, ArrayList<DuiBiBean> mList) {
        this.mContext = context;
        this.mList = mList;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View inflate = null;
        HouldView hould = null;
        if (view == null) {
            hould = new HouldView();
            // Inflating with a null parent drops the root layout params from the XML.
            inflate = inflater.inflate(R.layout.dui_bi_adapter, null);
            hould.tv_type_name = inflate.findViewById(R.id.tv_type_name);

            hould.tv_zhuang = inflate.findViewById(R.id.tv_zhuang);
            hould.ll_zhuang = inflate.findViewById(R.id.ll_zhuang);

            hould.ll_xie = inflate.findViewById(R.id.ll_xie);
            hould.tv_xie = inflate.findViewById(R.id.tv_xie);
            inflate.setTag(hould);
        } else {
            inflate = view;
            hould = (HouldView) inflate.getTag();
        }
        // The bean at the given index is read on every bind, so a recycled row is always refilled
        // from the current entry.
        DuiBiBean duiBiBean = mList.get(i);
        // 按 type 设置背景色和文字颜色，0、1、2 以外的类型使用红色文字
        if (duiBiBean.getType() == 0) {
            hould.ll_xie.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            hould.ll_zhuang.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            hould.tv_zhuang.setTextColor(mContext.getResources().getColor(R.color._777777));
            hould.tv_xie.setTextColor(mContext.getResources().getColor(R.color._777777));
        } else if (duiBiBean.getType() == 1) {
            // Type 1 is the only type with the fen_color background. Types 0 and 1 share the grey
            // text.
            hould.ll_xie.setBackgroundColor(mContext.getResources().getColor(R.color.fen_color));
            hould.ll_zhuang.setBackgroundColor(mContext.getResources().getColor(R.color.fen_color));
            hould.tv_zhuang.setTextColor(mContext.getResources().getColor(R.color._777777));
            hould.tv_xie.setTextColor(mContext.getResources().getColor(R.color._777777));
        } else if (duiBiBean.getType() == 2) {
            hould.ll_xie.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            hould.ll_zhuang.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            // Type 2 keeps the white background of type 0 but uses the darker text colour.
            hould.tv_zhuang.setTextColor(mContext.getResources().getColor(R.color.color_black_333333));
            hould.tv_xie.setTextColor(mContext.getResources().getColor(R.color.color_black_333333));
        } else {
            // Every branch sets both backgrounds and both text colours, so a recycled row never
            // keeps the colours of its previous entry.
            hould.ll_xie.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            hould.ll_zhuang.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            hould.tv_zhuang.setTextColor(mContext.getResources().getColor(R.color.xh_red));
            hould.tv_xie.setTextColor(mContext.getResources().getColor(R.color.xh_red));
        }
        // The text is reset on every bind together with the colours above.
        hould.tv_xie.setText(duiBiBean.getXieMoney());
        hould.tv_zhuang.setText(duiBiBean.getZhuangMoney());
        hould.tv_type_name.setText(duiBiBean.getTitle());

        return inflate;
    }

    class HouldView {
        public LinearLayout ll_xie;
        public TextView tv_type_name;
        public TextView tv_zhuang;
        public TextView tv_xie;
        public LinearLayout ll_zhuang;
    }
}
