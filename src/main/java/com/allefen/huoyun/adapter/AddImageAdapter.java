/*
 * RecyclerView adapter over a list of FileBean. Items whose isDelete flag is true show the image
 * named by getFielName through Universal Image Loader, and the ll_bg panel is hidden. Other items
 * show ll_bg and hide the image. Tapping any item reports its position to the registered listener.
 */
package com.allefen.huoyun.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.FileBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 作用：添加图片适配器
 */
public class AddImageAdapter extends RecyclerView.Adapter<AddImageAdapter.ViewHolder> {

    /**
     * setList only swaps the reference; callers must notify the adapter themselves.
     */
    private List<FileBean> dataArr;

    public AddImageAdapter(List<FileBean> strings) {
        this.dataArr = strings;
    }

    public void setList(List<FileBean> list) {
        this.dataArr = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_image_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        View view = holder.itemView;

        ImageView iv_item = view.findViewById(R.id.iv_item);
        LinearLayout ll_bg = view.findViewById(R.id.ll_bg);

        FileBean fileBean = dataArr.get(position);

        // Exactly one of ll_bg and iv_item is visible, and both are set on every bind, so recycled
        // views never keep the previous item's state.
        if (fileBean.isDelete()) {
            ll_bg.setVisibility(View.GONE);
            iv_item.setVisibility(View.VISIBLE);

            String fielName = fileBean.getFielName();

            ImageLoader.getInstance().displayImage(fielName, iv_item);

        } else {
            ll_bg.setVisibility(View.VISIBLE);
            iv_item.setVisibility(View.GONE);
        }


        // As with the other adapters, a listener set after binding reaches a row only once that
        // row is rebound.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener((View v) -> {
                // Reports the position captured when the row was bound.
                mOnItemClickListener.onClick(position);
            });
        }

    }

    @Override
    public int getItemCount() {
        return dataArr.size();
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int pos);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {


        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
