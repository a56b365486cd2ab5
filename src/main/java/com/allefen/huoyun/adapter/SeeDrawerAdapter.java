/*
 * Lists SeeDraverBean drivers in ListView rows, showing a Fresco avatar, nickname, phone number,
 * current and bound plate numbers, and a status badge. getView reuses recycled rows through a
 * holder kept in the tag and rewrites every view on each call, because a reused row would
 * otherwise keep the last driver's values. Whether the more icon shows depends on the driver's
 * state and on the select value fixed at construction. The phone icon, the more icon and the
 * detail area each call the OnitemClick callback with the row's position, and the callback tells
 * them apart by the View argument.
 */
package com.allefen.huoyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.SeeDraverBean;
import com.allefen.huoyun.util.StringUtils;

import java.util.List;

public class SeeDrawerAdapter extends BaseAdapter {
    private final Context mContext;
    private final LayoutInflater inflater;
    private final OnitemClick item;
    /**
     * For drivers not in transit, a value of 1 or 2 hides the more icon and any other value shows
     * it. The value is fixed for the adapter's lifetime.
     */
    private final int select;
    private List<SeeDraverBean> mList;

    public List<SeeDraverBean> getmList() {
        return mList;
    }

    /**
     * Replaces the reference only. The ListView shows the new list after notifyDataSetChanged.
     */
    public void setmList(List<SeeDraverBean> mList) {
        this.mList = mList;
    }

    public SeeDrawerAdapter(int select, Context mContext, List<SeeDraverBean> mList, OnitemClick item) {
        this.mList = mList;
        this.select = select;
        this.item = item;
        this.mContext = mContext;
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
        Hondle hondle = null;
        if (convertView == null) {
            hondle = new Hondle();
            view = inflater.inflate(R.layout.select_driver_adapter, null);
            hondle.iv_head = view.findViewById(R.id.iv_head);
            hondle.tv_draver = view.findViewById(R.id.tv_draver);
            hondle.tv_state = view.findViewById(R.id.tv_state);
            hondle.tv_phone = view.findViewById(R.id.tv_phone);
            hondle.tv_in_car_number = view.findViewById(R.id.tv_in_car_number);
            hondle.tv_bind_car = view.findViewById(R.id.tv_bind_car);
            hondle.iv_phone = view.findViewById(R.id.iv_phone);
            hondle.iv_more = view.findViewById(R.id.iv_more);
            hondle.ll_detail = view.findViewById(R.id.ll_detail);
            view.setTag(hondle);
        } else {
            view = convertView;
            hondle = (Hondle) view.getTag();
        }
        SeeDraverBean bean = mList.get(position);
        // Passing the view's current controller to setOldController lets Fresco reuse it when the
        // recycled view is given a new URI.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(bean.getAvatarUrl())
                .setOldController(hondle.iv_head.getController())
                .build();
        hondle.iv_head.setController(controller);
        hondle.tv_draver.setText(bean.getDriverNick());
        String inCar = bean.getCurrentTransportLicensePlateNumber();
        // An empty plate clears the text so a recycled row does not show the previous driver's
        // plate. Otherwise the plate is wrapped in full-width parentheses, so A1 is shown as （A1）.
        if (StringUtils.isEmpty(inCar)) {
            hondle.tv_in_car_number.setText("");
        } else {
            hondle.tv_in_car_number.setText("（" + inCar + "）");
        }

        hondle.tv_phone.setText(bean.getDriverPhone());
        String bingcar = bean.getDriverBindingLicensePlateNumber();
        // When no plate is bound, a fixed placeholder follows the same label prefix, so the label
        // always appears.
        if (StringUtils.isEmpty(bingcar)) {
            hondle.tv_bind_car.setText("绑定车辆：暂无");
        } else {
            hondle.tv_bind_car.setText("绑定车辆：" + bingcar);
        }
        hondle.tv_state.setText(bean.getDriverStateStr());

        // The constant is on the left, so a null state falls to the else branch instead of
        // throwing. Both branches set the badge background and text color, so a recycled row
        // cannot keep the other style.
        if ("In_Transit".equals(bean.getDriverState())) {
            // In transit, the more icon is hidden whatever the select value is.
            hondle.iv_more.setVisibility(View.INVISIBLE);
            hondle.tv_state.setTextColor(mContext.getResources().getColor(R.color.white));
            hondle.tv_state.setBackgroundResource(R.drawable.yellow_shape);
        } else {

            if (select == 1 || select == 2) {
                hondle.iv_more.setVisibility(View.INVISIBLE);
            } else {
                hondle.iv_more.setVisibility(View.VISIBLE);
            }
            hondle.tv_state.setBackgroundResource(R.drawable.yellow_shape_two);
            hondle.tv_state.setTextColor(mContext.getResources().getColor(R.color.main_color_new_1));
        }

        hondle.iv_phone.setTag(position);
        // Each lambda captures the position of this bind. Rebinding replaces the listeners, so a
        // recycled row reports its new position.
        hondle.iv_phone.setOnClickListener(view1 -> {
            item.onItemClick(view1, position);
        });
        hondle.iv_more.setTag(position);
        hondle.iv_more.setOnClickListener(view1 -> {
            item.onItemClick(view1, position);
        });

        // The tags are set here, but the callbacks use the captured position rather than reading
        // the tag.
        hondle.ll_detail.setTag(position);
        hondle.ll_detail.setOnClickListener(v -> {
            item.onItemClick(v, position);
        });

        return view;
    }

    /**
     * Callback shared by the phone icon, the more icon and the detail area. The View argument
     * tells which one was clicked.
     */
    public interface OnitemClick {
        void onItemClick(View view, int position);
    }

    /**
     * Caches the row's views so a reused row is bound without any findViewById calls.
     */
    class Hondle {
        public SimpleDraweeView iv_head;
        public TextView tv_draver, tv_phone, tv_in_car_number, tv_bind_car;
        public TextView tv_state;
        public ImageView iv_phone, iv_more;
        public View ll_detail;
    }
}
