/*
 * Fills the rows of one fixed layout with the fields of each JiaoYiBean, covering the start and
 * end times, payment date-time, pay type, pay time, order id and amount. getView inflates a row
 * only when no recycled view is offered, keeps the looked-up TextViews in a holder stored in the
 * row's tag, and then writes every field from the bean at that position. Item ids are the
 * positions.
 */
package com.allefen.huoyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allefen.huoyun.IInterface.IOnItemClickListener;
import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.JiaoYiBean;

import java.util.List;

public class JiaoYiAdapter extends BaseAdapter {
    private final Context mContext;
    private final LayoutInflater inflater;
    /**
     * Held by reference, so the count and the rows reflect changes made to this same list object
     * once the adapter is notified.
     */
    private final List<JiaoYiBean> mList;

    public JiaoYiAdapter(Context mContext, List<JiaoYiBean> mList) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        HouldView holder = null;
        // All seven TextViews are looked up once here. A reused row gets them back from its tag.
        if (convertView == null) {
            holder = new HouldView();
            view = inflater.inflate(R.layout.jiao_yi_adapter, null);
            holder.vip_time = view.findViewById(R.id.vip_time);
            holder.vip_end_time = view.findViewById(R.id.vip_end_time);
            holder.tv_huiyuan_time = view.findViewById(R.id.tv_huiyuan_time);
            holder.pay_type = view.findViewById(R.id.pay_type);
            holder.pay_time = view.findViewById(R.id.pay_time);
            holder.order_no = view.findViewById(R.id.order_no);
            holder.order_money = view.findViewById(R.id.order_money);

            // getView's else branch relies on this tag, so each recycled row must have been
            // created here.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (HouldView) view.getTag();
        }

        // Every field is rewritten on each call, so a recycled row keeps no text from the item it
        // showed before.
        JiaoYiBean bean = mList.get(position);

        holder.vip_time.setText(bean.getStartTime());
        holder.tv_huiyuan_time.setText(bean.getPayDateTime());
        holder.pay_type.setText(bean.getPayType());
        holder.pay_time.setText(bean.getPayTime());
        holder.order_no.setText(bean.getOrderId());
        holder.order_money.setText(bean.getPayMone());
        holder.vip_end_time.setText(bean.getEndTime());

        return view;
    }

    private IOnItemClickListener onItemClickListener;

    public void setOnItemClickListener(IOnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Caches the row's TextViews, so binding a reused row needs no further findViewById calls.
     */
    class HouldView {
        public TextView vip_time;
        public TextView tv_huiyuan_time;
        public TextView pay_type;
        public TextView pay_time;
        public TextView order_no;
        public TextView order_money;
        public TextView vip_end_time;
    }
}
