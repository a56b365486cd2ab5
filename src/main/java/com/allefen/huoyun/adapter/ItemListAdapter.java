/*
 * Shows a list of BankInfoBean entries in a ListView-style widget, one bank name per row. The
 * name's color depends on the entry's select flag. getView reuses a recycled row when one is
 * offered and takes the cached TextView from the row's tag, so findViewById runs only when a new
 * row is inflated.
 */
package com.allefen.huoyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.BankInfoBean;

import java.util.List;

public class ItemListAdapter extends BaseAdapter {
    private final Context mContext;
    private final LayoutInflater inflater;
    private final List<BankInfoBean> mList;

    public ItemListAdapter(Context mContext, List<BankInfoBean> mList) {
        this.mContext = mContext;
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
        // The id is just the position, so ids change whenever the list is reordered or items are
        // inserted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        HouldView holder = null;
        // A new row and holder are built only when no recycled view is offered. The holder is
        // stored in the tag so later reuse can skip the lookup.
        if (convertView == null) {
            holder = new HouldView();
            view = inflater.inflate(R.layout.item_list_adapter, null);
            holder.tv_bank_name = view.findViewById(R.id.tv_bank_name);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (HouldView) view.getTag();
        }

        holder.tv_bank_name.setText(mList.get(position).getBankName());
        // Both branches set the color because a recycled row may still carry the other color from
        // its last item.
        if(mList.get(position).isSelect()){
            holder.tv_bank_name.setTextColor(mContext.getResources().getColor(R.color.color_black_333333));
        }else{
            holder.tv_bank_name.setTextColor(mContext.getResources().getColor(R.color.color_black_999999));
        }

        return view;
    }

    class HouldView {
        public TextView tv_bank_name;
    }
}
