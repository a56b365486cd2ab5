/*
 * Shows a list of HotBean items as label rows from one fixed layout, each showing its cargo name.
 * Clicks go through the adapter itself: each row's itemView carries its bind-time position as a
 * tag, and onClick passes that position to the registered listener. setList replaces the list
 * reference without notifying the RecyclerView, so the caller must trigger the refresh.
 */
package com.allefen.huoyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.HotBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHoler> implements View.OnClickListener {
    private Context mContext;
    private List<HotBean> mList;

    public HistoryAdapter(Context mContext, List<HotBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    private ImageLoader imageLoader;
    @Override
    public void onBindViewHolder(@NonNull MyViewHoler holer, int position) {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }

        HotBean bean = mList.get(position);
        holer.tv_biaoqian_1.setText(bean.getCargoName());
        // The tag must be set on every bind because the holder is reused for other positions. The
        // position read in onClick is the one from the latest bind.
        holer.itemView.setTag(position);
        // This re-registers the same adapter instance that onCreateViewHolder already set, so the
        // listener on the row does not change.
        holer.itemView.setOnClickListener(this);
    }

    @NonNull
    @Override
    public MyViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is fixed and inflated with a null root, so the root's layout params are not
        // taken from the parent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.biao_qian_chirld_item, null);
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
            // The cast expects the Integer tag written during bind. A row that was never bound has
            // no tag to cast.
            mOnItemClickListener.OnItemClick(v, (int) v.getTag());
        }

    }

    class MyViewHoler extends RecyclerView.ViewHolder {

        private final LinearLayout ll_biaoqian_1;
        private final TextView tv_biaoqian_1;

        public MyViewHoler(View view) {
            super(view);
            ll_biaoqian_1 = view.findViewById(R.id.ll_biaoqian_1);
            tv_biaoqian_1 = view.findViewById(R.id.tv_biaoqian_1);
        }

    }

    // 项的单击事件的回调接口
    public  interface OnRecycleViewItemClickListener {
        void OnItemClick(View view, int position);
    }

    /**
     * Stays null until setOnItemClickListener is called. Until then clicks are ignored.
     */
    OnRecycleViewItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnRecycleViewItemClickListener lis) {
        mOnItemClickListener = lis;
    }

    /**
     * Swaps the reference only. getItemCount and binding use the new list after the next notify.
     */
    public void setList(List<HotBean> mList) {
        this.mList = mList;
    }
}
