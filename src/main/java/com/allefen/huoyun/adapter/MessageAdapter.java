/*
 * Shows message rows with a title, push time, content and an image. The image is loaded from the
 * message's web URL through Universal Image Loader, or a bundled default image is shown when that
 * URL is empty. getView reuses recycled rows and reads the cached views from a holder kept in the
 * row's tag. Item ids are positions, and the list is held by reference.
 */
package com.allefen.huoyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.MessageBean;
import com.allefen.huoyun.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Context context;
    private final List<MessageBean> mData;

    public MessageAdapter(Context context, List<MessageBean> titles) {
        this.mData = titles;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        Hondle hondle = null;
        // A new row is inflated only when no recycled view is offered. Otherwise the holder comes
        // back from the tag set below.
        if (convertView == null) {
            hondle = new Hondle();
            view = inflater.inflate(R.layout.message_item, null);
            hondle.tv_title = view.findViewById(R.id.tv_title);
            hondle.iv_head  = view.findViewById(R.id.iv_head);
            hondle.tv_time = view.findViewById(R.id.tv_time);
            hondle.tv_des = view.findViewById(R.id.tv_des);
            view.setTag(hondle);
        } else {
            view = convertView;
            hondle = (Hondle) view.getTag();
        }

        // The text fields are set on every call, so a recycled row does not keep the previous
        // message's text.
        MessageBean bean = mData.get(position);
        hondle.tv_title.setText(bean.getTitle());
        hondle.tv_time.setText(bean.getPushTime());
        hondle.tv_des.setText(bean.getContent());
        // An empty URL skips the load, and the row shows the default image instead.
        if (!StringUtils.isEmpty(bean.getWebURL())) {
            ImageLoader.getInstance().displayImage(bean.getWebURL(),   hondle.iv_head);
        } else {
            // Cancels any image load still pending on this recycled ImageView. Without this, a
            // load started for an earlier message could finish after the default image is set and
            // replace it.
            ImageLoader.getInstance().cancelDisplayTask(hondle.iv_head);
            hondle.iv_head.setImageResource(R.mipmap.logo_image);
        }

        return view;
    }

    /**
     * Holds the row's views between calls so that reused rows skip findViewById.
     */
    public class Hondle {
        public TextView title;
        public ImageView iv_head;
        public TextView tv_title, tv_time, tv_des;
    }


}
