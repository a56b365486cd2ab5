/*
 * A RecyclerView adapter that lists driver slots, where a null entry in the list is drawn as an
 * empty placeholder and a non-null entry shows the driver's name, transit state, avatar and, for
 * old drivers only, an unbind button. The adapter is also the one click handler for the
 * placeholder, the close icon and the unbind text. Each of these views carries its bound position
 * as its tag, and onClick forwards that view and position to the registered listener, which tells
 * the actions apart by the view it receives.
 */
package com.allefen.huoyun.bean;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.allefen.huoyun.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Implementing View.OnClickListener lets this one adapter instance serve as the click handler for
 * every child view it binds.
 */
public class AddDiversViewAdapter  extends RecyclerView.Adapter<AddDiversViewAdapter.MyViewHoler> implements View.OnClickListener {
    private ImageLoader imageLoader;
    private Context mContext;
    /**
     * The caller's list is kept by reference, not copied, and it may hold null entries, which mean
     * an empty slot.
     */
    private List<SeeDraverBean> mList;
    /**
     * May stay null, in which case clicks are ignored.
     */
    private OnRecycleViewItemClickListener mOnItemClickListener;
    public AddDiversViewAdapter(Context mContext, List<SeeDraverBean> mList) {
        super();
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public void onBindViewHolder(MyViewHoler holer, int position) {
        if (imageLoader==null){
            imageLoader =  ImageLoader.getInstance();
        }
       SeeDraverBean bean = mList.get(position);
       // A null entry shows only the placeholder and returns early, so none of the driver views
       // are read or filled in.
       if (bean==null){
           holer.re_no_data.setVisibility(View.VISIBLE);
           holer.re_has_data.setVisibility(View.GONE);
           // The position is stored as the tag so the shared onClick can report which slot was
           // tapped.
           holer.re_no_data.setTag(position);
           holer.re_no_data.setOnClickListener(this);
           return ;
       }
       // Both layouts get their visibility set on every bind because holders are recycled, and a
       // holder that last showed a placeholder would otherwise keep it.
       holer.re_no_data.setVisibility(View.GONE);
       holer.iv_close.setTag(position);
       holer.iv_close.setOnClickListener(this);
       holer.tv_unbind_car.setTag(position);
       holer.tv_unbind_car.setOnClickListener(this);
       holer.re_has_data.setVisibility(View.VISIBLE);
       holer.tv_name.setText(bean.getDriverNick());
       // The unbind button appears only for entries whose isOldDriver() is true.
       if (bean.isOldDriver()){
           holer.tv_unbind_car.setVisibility(View.VISIBLE);
       }else {
           holer.tv_unbind_car.setVisibility(View.GONE);
       }
        // Only the exact string "In_Transit" gives the transit style, and calling equals on the
        // literal means a null state falls through to idle without throwing.
        if ("In_Transit".equals(bean.getDriverState())) {
            holer.tv_state.setText("运输中");
            holer.tv_state.setBackgroundResource(R.drawable.yellow_shape);
            holer.tv_state.setTextColor(Color.WHITE);
        } else {
            holer.tv_state.setText("空闲中");
            holer.tv_state.setBackgroundResource(R.drawable.yellow_shape_two);
            holer.tv_state.setTextColor(Color.parseColor("#D47E50"));
        }


        // Passing the holder's current controller as the old controller lets Fresco reuse it when
        // a recycled holder is rebound to a new avatar URL.
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(bean.getAvatarUrl())
                .setOldController(holer.iv_head.getController())
                .build();
        holer.iv_head.setController(draweeController);
    }

    @Override
    public MyViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout params on the XML root are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.add_driver_chirld_item, null);
        MyViewHoler holer = new MyViewHoler(view);
        return holer;


    }

    @Override
    public int getItemCount() {
        return  mList.size();
    }

    @Override
    public void onClick(View view) {
        // The tag is the Integer position set during bind, and unboxing it with (int) needs that
        // tag to be present on every view routed here.
        if (mOnItemClickListener != null) {
            //将点击事件回调到外面去
            mOnItemClickListener.OnItemClick(view, (int) view.getTag());
        }
    }
    public void setOnItemClickListener(OnRecycleViewItemClickListener onItemClickListenern){
        this.mOnItemClickListener = onItemClickListenern;
    }
    class MyViewHoler extends RecyclerView.ViewHolder{
        private final TextView tv_name;
        private final TextView tv_state,tv_unbind_car;
        private final SimpleDraweeView iv_head;
        private final ImageView iv_close;
        private final RelativeLayout re_no_data;
        private final RelativeLayout re_has_data;

        public MyViewHoler(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_state = view.findViewById(R.id.tv_state);
            tv_unbind_car = view.findViewById(R.id.tv_unbind_car);
            iv_head = view.findViewById(R.id.iv_head);
            iv_close = view.findViewById(R.id.iv_close);
            re_no_data = view.findViewById(R.id.re_no_data);
            re_has_data = view.findViewById(R.id.re_has_data);
        }
    }
    /**
     * The callback gets the clicked view as well as the position, so one listener can handle the
     * placeholder, close and unbind actions separately.
     */
    public interface OnRecycleViewItemClickListener {
        void OnItemClick(View view, int position);
    }
}
