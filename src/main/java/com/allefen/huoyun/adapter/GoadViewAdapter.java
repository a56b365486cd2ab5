/*
 * Shows a list of GoldCouponType items in RecyclerView rows, using a layout id given to the
 * constructor, and shows each item's text and an optional rounded, center-cropped icon loaded with
 * Glide. onCreateViewHolder inflates the layout, makes the adapter the row's click listener, and
 * wraps the view in a holder that keeps the title and icon views. onBindViewHolder fills the
 * holder and stores the row's position in the itemView tag. onClick reads that tag back and passes
 * the position to the listener set through setOnItemClickListener. The list is held by reference,
 * so changes to it show only after the RecyclerView is notified.
 */
package com.allefen.huoyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.GoldCouponType;
import com.allefen.huoyun.util.GlideRoundTransform;
import com.allefen.huoyun.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoadViewAdapter extends RecyclerView.Adapter<GoadViewAdapter.MyViewHoler> implements View.OnClickListener {
    private Context mContext;
    private  List<GoldCouponType> mList;
    /**
     * Layout resource inflated for every row. It is set once in the constructor, so all rows share
     * one layout.
     */
    private int ResourceID;

    public List<GoldCouponType> getmList() {
        return mList;
    }

    /**
     * Only swaps the list reference and does not notify, so visible rows keep their old content
     * until the caller sends a notify call.
     */
    public void setmList(List<GoldCouponType> mList) {
        this.mList = mList;
    }

    public GoadViewAdapter(Context mContext, int resourceID,List<GoldCouponType> mList ) {
        this.mContext = mContext;
        this.mList = mList;
        ResourceID = resourceID;
    }

    private ImageLoader imageLoader;
    @Override
    public void onBindViewHolder(@NonNull MyViewHoler holer, int position) {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
        GoldCouponType bean = mList.get(position);
        holer.tv_title.setText(bean.getText());
        // A blank iconUrl skips the load and clears the icon the row showed before. A
        // non-blank iconUrl must parse as an int resource id, or parseInt throws
        // NumberFormatException during bind.
        if(!StringUtils.isBlank(bean.getIconUrl())){
            // iconUrl 中存放的是图片资源 id
            Glide.with(mContext)
                    .load(Integer.parseInt(bean.getIconUrl()))
                    .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .crossFade()
                    .into(holer.iv_icon);
        } else {
            // Cancels any Glide request still pending for this recycled ImageView, so a load
            // started for an earlier item cannot finish later and draw into this row.
            Glide.clear(holer.iv_icon);
            holer.iv_icon.setImageDrawable(null);
        }
        holer.tv_title.setText(bean.getText());
        // Records the position as of this bind. onClick casts the tag back to int, so a row must
        // be bound before it can report a click.
        holer.itemView.setTag(position);
    }

    @NonNull
    @Override
    public MyViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null root means the parent's layout params are not applied to the row's
        // root view.
        View view = LayoutInflater.from(mContext).inflate(ResourceID, null);
        // The listener is attached once per created view, not on each bind. The per-bind position
        // reaches it through the tag.
        view.setOnClickListener(this);
        return new MyViewHoler(view);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {

        if (null != mOnItemClickListener) { //注意这里使用getTag方法获取position
            // The View passed on is the whole row. The position comes from the tag written in
            // onBindViewHolder.
            mOnItemClickListener.OnItemClick(v, (int) v.getTag());
        }

    }

    class MyViewHoler extends RecyclerView.ViewHolder {


        TextView tv_title;
        ImageView iv_icon;

        public MyViewHoler(View view) {
            super(view);
            iv_icon   =view.findViewById(R.id.iv_icon);
            tv_title   =view.findViewById(R.id.tv_title);
        }
    }

    // 项的单击事件的回调接口
    public  interface OnRecycleViewItemClickListener {
        void OnItemClick(View view, int position);
    }

    /**
     * Null until setOnItemClickListener is called. While it is null, onClick drops clicks.
     */
    OnRecycleViewItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnRecycleViewItemClickListener lis) {
        mOnItemClickListener = lis;
    }
}
