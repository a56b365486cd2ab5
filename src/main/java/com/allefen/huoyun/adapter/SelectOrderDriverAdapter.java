/*
 * Binds a list of driver records to list rows that show avatar, name, phone, status, current plate
 * and bound plate, each with a select button. getView reuses recycled rows through a holder stored
 * as the view tag and rewrites every field on each call. The row body and the button both report
 * clicks through the same OnitemClick callback with the row position, so the caller tells the two
 * apart by the clicked view. The selected state is read from each SeeDraverBean, so a caller
 * changes it there and then refreshes the adapter.
 */
package com.allefen.huoyun.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.SeeDraverBean;
import com.allefen.huoyun.util.StringUtils;

import java.util.List;

public class SelectOrderDriverAdapter extends BaseAdapter {
    private final int select;
    private final Context mContext;
    private final LayoutInflater inflater;
    private List<SeeDraverBean> mList;
    private final OnitemClick item;

    public List<SeeDraverBean> getmList() {
        return mList;
    }

    /**
     * Only replaces the reference. Rows redraw with the new data after the caller calls
     * notifyDataSetChanged. The list must be non-null, because getCount reads its size with no
     * null check.
     */
    public void setmList(List<SeeDraverBean> mList) {
        this.mList = mList;
    }

    public SelectOrderDriverAdapter(int select, Context context, List<SeeDraverBean> objects, OnitemClick item) {
        super();
        this.mList = objects;
        this.select = select;
        this.item = item;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Hondle hondle = null;
        // A null convertView means no recycled row is available. The layout is then inflated once
        // and its child views are cached in a Hondle set as the tag, so later binds read the
        // holder back instead of searching the view tree again.
        if (convertView == null) {
            hondle = new Hondle();
            convertView = inflater.inflate(R.layout.select_order_driver_adapter, null);
            hondle.iv_head = (SimpleDraweeView) convertView.findViewById(R.id.iv_head);
            hondle.tv_draver = (TextView) convertView.findViewById(R.id.tv_draver);
            hondle.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            hondle.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            hondle.tv_in_car_number = (TextView) convertView.findViewById(R.id.tv_in_car_number);
            hondle.tv_bind_car = (TextView) convertView.findViewById(R.id.tv_bind_car);
            hondle.btn_select = (Button) convertView.findViewById(R.id.btn_select);
            hondle.ll_detail = convertView.findViewById(R.id.ll_detail);
            convertView.setTag(hondle);
        } else {
            hondle = (Hondle) convertView.getTag();
        }

        SeeDraverBean bean = mList.get(position);
        // Passing the row's current controller lets Fresco reuse it when a recycled row loads a
        // different avatar URL.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(bean.getAvatarUrl())
                .setOldController(hondle.iv_head.getController())
                .build();

        hondle.iv_head.setController(controller);

        hondle.tv_draver.setText(bean.getDriverNick());

        //在车编号
        String currentTransportLicensePlateNumber = bean.getCurrentTransportLicensePlateNumber();
        // An empty plate number clears the text, so a recycled row does not keep the previous
        // driver's plate. A non-empty one is wrapped in full-width parentheses.
        if (StringUtils.isEmpty(currentTransportLicensePlateNumber)) {
            hondle.tv_in_car_number.setText("");
        } else {
            hondle.tv_in_car_number.setText("（" + currentTransportLicensePlateNumber + "）");
        }

        // Both branches set the background, text colour and label, so a recycled button never
        // keeps the other state's look. Selected shows white "selected" text on one drawable;
        // unselected shows the main colour on the other.
        if (bean.isSelector()) {
            hondle.btn_select.setBackgroundResource(R.drawable.xuanze_shape);
            hondle.btn_select.setTextColor(Color.WHITE);
            hondle.btn_select.setText("已选择");
        } else {
            hondle.btn_select.setText("选择");
            hondle.btn_select.setBackgroundResource(R.drawable.no_xuanze_shape);
            hondle.btn_select.setTextColor(mContext.getResources().getColor(R.color.main_color_new_1));
        }

        hondle.tv_phone.setText("电话：" + bean.getDriverPhone());

        //绑定车辆编号
        String driverBindingLicensePlateNumber = bean.getDriverBindingLicensePlateNumber();

        // Every branch writes the text, so a recycled row never shows a stale plate. An empty
        // value shows a "none" label after the bound-vehicle prefix.
        if (StringUtils.isEmpty(driverBindingLicensePlateNumber)) {
            hondle.tv_bind_car.setText("绑定车辆：暂无");
        } else {
            hondle.tv_bind_car.setText("绑定车辆：" + driverBindingLicensePlateNumber);
        }

        hondle.tv_state.setText(bean.getDriverStateStr());

        // Only the exact state string In_Transit gets white text on the yellow background. Any
        // other value, including null, gets the alternate drawable and the main colour.
        if ("In_Transit".equals(bean.getDriverState())) {
            hondle.tv_state.setTextColor(mContext.getResources().getColor(R.color.white));
            hondle.tv_state.setBackgroundResource(R.drawable.yellow_shape);
        } else {
            hondle.tv_state.setBackgroundResource(R.drawable.yellow_shape_two);
            hondle.tv_state.setTextColor(mContext.getResources().getColor(R.color.main_color_new_1));
        }


        //整条item跳转
        hondle.ll_detail.setTag(position);
        // The lambda captures this bind's position, so a recycled row reports the position it now
        // shows rather than the one it was created for.
        hondle.ll_detail.setOnClickListener(v -> item.onItemClick(v, position));

        //选择
        hondle.btn_select.setTag(position);
        hondle.btn_select.setOnClickListener(v -> item.onItemClick(v, position));

        return convertView;
    }

    public interface OnitemClick {
        void onItemClick(View v, int position);
    }


    class Hondle {
        public SimpleDraweeView iv_head;
        public TextView tv_draver, tv_state, tv_phone, tv_in_car_number, tv_bind_car;
        public Button btn_select;
        public View ll_detail;
    }
}
