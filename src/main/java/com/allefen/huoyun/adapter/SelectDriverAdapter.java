/*
 * Backs a ListView of SeeDraverBean drivers, showing a Fresco avatar, name, phone, current
 * transport plate in brackets, bound plate and a state label. The select mode given at
 * construction decides whether drivers who are not In_Transit show the more icon: modes 1 and 2
 * hide it and other modes show it. In_Transit drivers never show it. Phone, more and detail clicks
 * all go to the single OnitemClick along with the row position.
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

public class SelectDriverAdapter extends BaseAdapter {

    /**
     * Replaced through setmList, which only swaps the reference and does not call
     * notifyDataSetChanged.
     */
    private List<SeeDraverBean> mList;
    /**
     * Mode flag, read only when deciding whether the more icon is visible.
     */
    private final  int select;
    private final Context mContext;
    private final LayoutInflater inflater;
    private final OnitemClick item;


    public List<SeeDraverBean> getmList() {
        return mList;
    }

    public void setmList(List<SeeDraverBean> mList) {
        this.mList = mList;
    }

    public SelectDriverAdapter(int select,Context mContext, List<SeeDraverBean> mList,OnitemClick item)
    {
        this.mList = mList;
        this.select = select;
        this.item=item;
        this.mContext=mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public interface OnitemClick{
        void onItemClick(View view, int position);
    }

    class Hondle
    {
        public SimpleDraweeView iv_head;
        public TextView tv_draver,tv_state,tv_phone,tv_in_car_number,tv_bind_car;
        public ImageView iv_phone,iv_more;
        public View ll_detail;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return  mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates select_driver_adapter the first time a row is created and keeps the Hondle in its
     * tag for reuse.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Hondle hondle;
        if(convertView == null)
        {
            hondle =new Hondle();
            convertView = inflater.inflate(R.layout.select_driver_adapter, null);
            hondle.iv_head = convertView.findViewById(R.id.iv_head);
            hondle.tv_draver = convertView.findViewById(R.id.tv_draver);
            hondle.tv_state = convertView.findViewById(R.id.tv_state);
            hondle.tv_phone = convertView.findViewById(R.id.tv_phone);
            hondle.tv_in_car_number = convertView.findViewById(R.id.tv_in_car_number);
            hondle.tv_bind_car = convertView.findViewById(R.id.tv_bind_car);
            hondle.iv_phone = convertView.findViewById(R.id.iv_phone);
            hondle.iv_more = convertView.findViewById(R.id.iv_more);
            hondle.ll_detail = convertView.findViewById(R.id.ll_detail);
            convertView.setTag(hondle);
        }
        else {
            hondle = (Hondle) convertView.getTag();
        }

        SeeDraverBean seeDraverBean = mList.get(position);

        // Passing the current controller as the old one lets Fresco reuse it on recycled rows.
        AbstractDraweeController mDrawController = Fresco.newDraweeControllerBuilder()
                .setUri(seeDraverBean.getAvatarUrl())
                .setOldController(hondle.iv_head.getController())
                .build();
        hondle.iv_head.setController(mDrawController);


        hondle.tv_draver.setText(seeDraverBean.getDriverNick());

        // A filled current plate is wrapped in full-width brackets, so ABC shows as （ABC）. An
        // empty one clears the text, so a recycled row does not keep another driver's plate.
        if (!StringUtils.isEmpty(seeDraverBean.getCurrentTransportLicensePlateNumber())){
            hondle.tv_in_car_number.setText("（"+seeDraverBean.getCurrentTransportLicensePlateNumber()+"）");
        }else {
            hondle.tv_in_car_number.setText("");
        }

        hondle.tv_phone.setText(seeDraverBean.getDriverPhone());

        String carNO = seeDraverBean.getDriverBindingLicensePlateNumber();

        // An empty bound plate shows 暂无 after the 绑定车辆 label instead of a plate.
        if (StringUtils.isEmpty(carNO)){
            hondle.tv_bind_car.setText("绑定车辆：暂无");
        }else {
            hondle.tv_bind_car.setText("绑定车辆："+carNO);
        }
        // The label text comes from getDriverStateStr, while the styling depends on
        // getDriverState. The constant-first equals accepts a null state, which is treated as not
        // In_Transit.
        hondle.tv_state.setText(seeDraverBean.getDriverStateStr());

        //设置状态
        if ("In_Transit".equals(seeDraverBean.getDriverState())){
            //不弹出
            hondle.iv_more.setVisibility( View.INVISIBLE);
            hondle.tv_state.setTextColor(mContext.getResources().getColor(R.color.white));
            hondle.tv_state.setBackgroundResource(R.drawable.yellow_shape);
        }else {

            if (select==1||select==2){
                hondle.iv_more.setVisibility( View.INVISIBLE);
            }else {
                //弹窗
                hondle.iv_more.setVisibility( View.VISIBLE);
            }
            hondle.tv_state.setBackgroundResource(R.drawable.yellow_shape_two);
            hondle.tv_state.setTextColor(mContext.getResources().getColor(R.color.main_color_new_1));
        }

        // Tags also hold the position, but the listeners below capture position directly in
        // lambdas that are recreated on every call.
        hondle.iv_phone.setTag(position);
        //设置监听
        hondle.iv_phone.setOnClickListener(v -> item.onItemClick(v, position));

        hondle.iv_more.setTag(position);
        hondle.iv_more.setOnClickListener(v -> item.onItemClick(v, position));

        hondle.ll_detail.setTag(position);
        hondle.ll_detail.setOnClickListener(v -> item.onItemClick(v, position));


        return convertView;
    }
}
