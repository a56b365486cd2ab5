/*
 * Binds a list of CalogeryBean categories into a RecyclerView tab strip, where each item shows the
 * category name. A selected bean gets larger main-colour text and a main-colour line under it; any
 * other gets smaller white text and a white line. The adapter only reads the selection flag, and
 * changing it and refreshing are left to the caller. Taps on the name go through this adapter's
 * onClick, which passes the position stored as the text view's tag to the registered listener, and
 * getItemStdWidth gives the width one of seven visible items should take.
 */
package com.allefen.huoyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.CalogeryBean;

import java.util.List;

public class CalogeryAdapter extends RecyclerView.Adapter<CalogeryAdapter.CalogeryHolder> implements View.OnClickListener {
    private final List<CalogeryBean> mList;
    private final Context mContext;
    //一屏显示的item数量
    public static final int ITEM_NUM = 7;
    //定义接口
    public interface OnRecycleViewItemClickListener {
        void OnItemClick(View v, int position);
    }

    //创建内部接口对象
    private OnRecycleViewItemClickListener mOnItemClickListener;

    private int mHighlight = -1;

    public CalogeryAdapter(Context context, List<CalogeryBean> mList) {
        this.mContext = context;
        this.mList = mList;
    }

    @Override
    public CalogeryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_age_item, parent, false);
        CalogeryHolder viewHolder = new CalogeryHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CalogeryHolder holder, int position) {
        holder.getTextView().setText(mList.get(position).getVideoCategoryName());
        if (mList.get(position).isSelect()) {
            // setTextSize(float) takes sp, so selected names are 14 sp and others 12 sp.
            holder.getTextView().setTextSize(14);
            holder.getTextView().setTextColor(mContext.getResources().getColor(R.color.main_color_new));
            holder.getImageView().setBackgroundColor(mContext.getResources().getColor(R.color.main_color_new));
        } else {
            holder.getTextView().setTextSize(12);
            holder.getTextView().setTextColor(mContext.getResources().getColor(R.color.white));
            holder.getImageView().setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        // Replaces the holder set as tag in the CalogeryHolder constructor with the Integer
        // position, which onClick unboxes; the click listener is attached only here, so a tap
        // always finds a position.
        holder.getTextView().setTag(position);
        holder.getTextView().setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public int getItemStdWidth() {
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Integer division truncates, e.g. a 1080 px wide screen gives 1080 / 7 = 154 px.
        int itemWidth = (int) (screenWidth / ITEM_NUM);
        return itemWidth;
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, taps are ignored.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.OnItemClick(v, (int) v.getTag());
        }
    }


    public class CalogeryHolder extends RecyclerView.ViewHolder {
        private TextView mTextView;
        private ImageView iv_line;

        public CalogeryHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.tv_fenlei);
            iv_line = itemView.findViewById(R.id.iv_line);
            // onBindViewHolder overwrites this tag with the position.
            mTextView.setTag(this);
        }

        public TextView getTextView() {
            return mTextView;
        }

        public ImageView getImageView() {
            return iv_line;
        }
    }

    public void setOnItemClickListener(OnRecycleViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Converts sp to pixels and rounds by adding 0.5 before truncating, e.g. 14 sp at a scaled
     * density of 2.75 gives 38.5 + 0.5 = 39 px.
     */
    public int spToPx(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
