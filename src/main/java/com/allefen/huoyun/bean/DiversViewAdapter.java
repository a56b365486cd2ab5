/*
 * A RecyclerView adapter that shows one row per UserCarBean.Drivers entry, with the driver's
 * nickname, avatar and a transit or idle state badge. Each row's click listener is attached once,
 * when its holder is created. That listener reads the holder's adapter position at the moment of
 * the click, not at bind time, and then passes the view and position to the registered listener.
 */
package com.allefen.huoyun.bean;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.allefen.huoyun.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DiversViewAdapter extends RecyclerView.Adapter<DiversViewAdapter.MyViewHoler> {
    private ImageLoader imageLoader;
    private Context mContext;
    /**
     * Kept by reference as passed in, and every entry must be non-null because bind reads from it
     * directly.
     */
    private List<UserCarBean.Drivers> mList;
    private OnRecycleViewItemClickListener mOnItemClickListener;
    public DiversViewAdapter(Context mContext, List<UserCarBean.Drivers> mList) {
        super();
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public void onBindViewHolder(MyViewHoler holer, int position) {
        if (imageLoader==null){
            imageLoader =  ImageLoader.getInstance();
        }
        // There is no placeholder branch here, so a null entry would fail at getDriverNick.
        UserCarBean.Drivers drivers = mList.get(position);
        holer.tv_name.setText(drivers.getDriverNick());
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(mList.get(position).getDriverAvatarUrl())
                .setOldController(holer.iv_head.getController())
                .build();
        holer.iv_head.setController(draweeController);

        // Only the exact "In_Transit" value gives the transit style, and any other value,
        // including null, shows idle.
        if ("In_Transit".equals(drivers.getDrivingStatus())) {
            holer.tv_state.setText("运输中");
            holer.tv_state.setBackgroundResource(R.drawable.yellow_shape);
            holer.tv_state.setTextColor(Color.WHITE);
        } else {
            holer.tv_state.setText("空闲中");
            holer.tv_state.setBackgroundResource(R.drawable.yellow_shape_two);
            holer.tv_state.setTextColor(Color.parseColor("#D47E50"));
        }
    }

    @Override
    public MyViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.driver_chirld_item, null);
        final MyViewHoler holer = new MyViewHoler(view);
        // The listener is attached once per holder, not on every bind, so recycling never stacks
        // extra listeners.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holer.getAdapterPosition();
                // NO_POSITION means the holder's item was removed or the data changed before
                // layout, and such clicks are dropped.
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.OnItemClick(v, pos);
                }
            }
        });
        return holer;


    }

    @Override
    public int getItemCount() {
        return  mList.size();
    }

    public void setOnItemClickListener(OnRecycleViewItemClickListener onItemClickListenern){
        this.mOnItemClickListener = onItemClickListenern;
    }
    /**
     * Looks up the row's views once per inflated layout so bind does not repeat the findViewById
     * calls.
     */
    class MyViewHoler extends RecyclerView.ViewHolder{
        private final TextView tv_name;
        private final TextView tv_state;
        private final SimpleDraweeView iv_head;

        public MyViewHoler(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_state = view.findViewById(R.id.tv_state);

            iv_head = view.findViewById(R.id.iv_head);
        }
    }
    public interface OnRecycleViewItemClickListener {
        void OnItemClick(View view, int position);
    }
}
