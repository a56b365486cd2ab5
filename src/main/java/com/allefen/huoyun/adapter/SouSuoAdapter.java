/*
 * Lists cargo search results, showing each entry's name and category in a row whose body reports
 * taps through OnItemClickListener with the row index. getItemViewType returns the normal type for
 * every position, so getView routes each row to getNormalView. The express-ad path (getVideoView,
 * bindData, bindDislike, bindDownloadListener) is entered only through the ad view types. That
 * path fills a FrameLayout container with the ad's own view and wires a dislike callback. For one
 * interaction type it also registers a download listener, tracked per view holder in a weak map.
 */
package com.allefen.huoyun.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.ClassGoodsBean;
import com.allefen.huoyun.util.ToastUtils;
import com.allefen.huoyun.view.DislikeDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SouSuoAdapter extends BaseAdapter {
    /**
     * Starts empty so that getCount works when the constructor receives null. A non-null list
     * passed in is kept as the same object, not copied, so the caller's later changes to it show
     * after notifyDataSetChanged.
     */
    private List<ClassGoodsBean.TransportCargoDataBases> data = new ArrayList<>();//数据

    /**
     * Must be set through setOnItemClickListener before any row is tapped, since the row click
     * handler calls it without a null check.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * 广告类型常量，通过返回值判断广告的类型，0:普通非广告，1:组图广告，2:小图广告，3:大图广告
     */
    private static final int ITEM_VIEW_TYPE_NORMAL = 0;
    private static final int ITEM_VIEW_TYPE_GROUP_PIC_AD = 1;
    private static final int ITEM_VIEW_TYPE_SMALL_PIC_AD = 2;
    private static final int ITEM_VIEW_TYPE_LARGE_PIC_AD = 3;
    private static final int ITEM_VIEW_TYPE_VIDEO = 4;
    private static final int ITEM_VIEW_TYPE_VERTICAL_IMG = 5;
    private static final int ITEM_VIEW_TYPE_VIDEO_VERTICAL = 6;
    private int mVideoCount = 0;

    /**
     * Weak keys let an entry disappear once its holder is no longer referenced. Each holder maps
     * to the last download listener bound to it, which is what isValid compares against.
     */
    private Map<AdViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();

    private Context context;
    private LayoutInflater inflater;

    public SouSuoAdapter(Context context, List<ClassGoodsBean.TransportCargoDataBases> list) {
        this.context = context;
        if (list != null) {
            this.data = list;
        }
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the normal type, which matches BaseAdapter's default single view
        // type.
        return ITEM_VIEW_TYPE_NORMAL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The six ad types share the ad renderer. The normal type, and any value not listed, use
        // the cargo row layout.
        switch (getItemViewType(position)) {
            case ITEM_VIEW_TYPE_GROUP_PIC_AD:
            case ITEM_VIEW_TYPE_SMALL_PIC_AD:
            case ITEM_VIEW_TYPE_LARGE_PIC_AD:
            case ITEM_VIEW_TYPE_VIDEO:
            case ITEM_VIEW_TYPE_VERTICAL_IMG:
            case ITEM_VIEW_TYPE_VIDEO_VERTICAL:
                return getVideoView(convertView, parent, null);
            case ITEM_VIEW_TYPE_NORMAL:
                return getNormalView(convertView, parent, position);
        }
        return getNormalView(convertView, parent, position);
    }


    /**
     * 渲染非广告View
     *
     * @param convertView
     * @param parent
     * @return
     */
    private View getNormalView(View convertView, ViewGroup parent, int index) {

        ViewHolder viewHolder = null;
        // Holder pattern: inflate and look up the two text views and the clickable area once, then
        // reuse them from the tag when ListView hands back a recycled row.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.sou_suo_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
            viewHolder.ll_detail = convertView.findViewById(R.id.ll_detail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ClassGoodsBean.TransportCargoDataBases bean = data.get(index);

        viewHolder.tv_name.setText(bean.getCargoName());
        viewHolder.tv_des.setText(bean.getCargoCategoryName());

        // A new listener is set on each bind so the captured index matches the position this
        // recycled row now shows.
        viewHolder.ll_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, index);
            }
        });

        return convertView;
    }

    /**
     * 渲染广告View
     *
     * @param convertView
     * @param parent
     * @return
     */
    private View getVideoView(View convertView, ViewGroup parent, TTNativeExpressAd ad) {
        // Any exception while inflating or binding is printed and swallowed, so the method still
        // returns convertView instead of failing the list layout.
        try {
            AdViewHolder adViewHolder = null;
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_ad_native_express, parent, false);
                adViewHolder = new AdViewHolder();
                adViewHolder.videoView = (FrameLayout) convertView.findViewById(R.id.iv_listitem_express);
                convertView.setTag(adViewHolder);
            } else {
                adViewHolder = (AdViewHolder) convertView.getTag();
            }
            /**绑定数据，注册事件等*/
            bindData(convertView, adViewHolder, ad);

            if (adViewHolder.videoView != null){
                View expressView = ad.getExpressAdView();

                if (expressView != null){
                    // Clears the previous ad's view from a recycled container. The new ad view is
                    // added only when it has no parent, so if it is still attached elsewhere the
                    // container stays empty for this bind.
                    adViewHolder.videoView.removeAllViews();

                    if (expressView.getParent() == null) {
                        adViewHolder.videoView.addView(expressView);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * 绑定广告dislike事件
     *
     * @param ad
     * @param customizeDislike 是否使用自定义dislike弹窗
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customizeDislike) {
        // The custom path needs filter words. When there are none, it returns without setting
        // either a dialog or a callback, so the ad gets no dislike handling.
        if (customizeDislike) {
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(context, words);

            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //1.用户选择不喜欢原因后，移除广告展示
                    ToastUtils.show(context, "点击 " + filterWord.getName());
                    data.remove(ad);
                    SouSuoAdapter.this.notifyDataSetChanged();
                }
            });

            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认关闭弹窗
        ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                ToastUtils.show(context, "点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                data.remove(ad);
                SouSuoAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
                ToastUtils.show(context, "点击取消 ");
            }

            @Override
            public void onRefuse() {

            }
        });
    }

    /**
     * 展示广告时，绑定dislike事件，下载类广告再绑定下载监听
     *
     * @param convertView
     * @param ad
     */
    private void bindData(View convertView, AdViewHolder adViewHolder, TTNativeExpressAd ad) {

        // Always uses the SDK's default dislike popup. Only ads whose getInteractionType returns 4
        // also get a download listener.
        bindDislike(ad, false);
        if (ad.getInteractionType() == 4) {
            bindDownloadListener(adViewHolder, ad);
        }
    }

    /**
     * 绑定广告下载监听，只有当前holder对应的监听才会响应
     *
     * @param viewHolder
     * @param ad
     */
    private void bindDownloadListener(final AdViewHolder viewHolder, TTNativeExpressAd ad) {
        // Each callback first checks isValid and returns early once this listener is no longer the
        // one mapped to its holder. This stops an ad that used to occupy a recycled holder from
        // showing toasts for the ad now shown there.
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            private boolean hasShow = false;

            @Override
            public void onIdle() {
                if (!isValid()) {
                    return;
                }
                ToastUtils.show(context, "点击广告开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                if (!isValid()) {
                    return;
                }
                // hasShow keeps the "downloading" toast to the first active-progress callback of
                // this listener, instead of one toast per progress update.
                if (!hasShow) {
                    hasShow = true;
                    ToastUtils.show(context, appName + " 下载中，点击暂停", Toast.LENGTH_LONG);
                }

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                ToastUtils.show(context, appName + " 下载暂停", Toast.LENGTH_LONG);

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                ToastUtils.show(context, appName + " 下载失败，重新下载", Toast.LENGTH_LONG);

            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                ToastUtils.show(context, appName + " 安装完成，点击打开", Toast.LENGTH_LONG);

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                ToastUtils.show(context, appName + " 下载成功，点击安装", Toast.LENGTH_LONG);

            }

            private boolean isValid() {
                return mTTAppDownloadListenerMap.get(viewHolder) == this;

            }
        };
        // Registered on the ad, then recorded as the holder's current listener. The put replaces
        // any earlier listener for the same holder, and that earlier listener then fails isValid.
        ad.setDownloadListener(downloadListener);
        mTTAppDownloadListenerMap.put(viewHolder, downloadListener);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private class ViewHolder {
        public TextView tv_name;
        public TextView tv_des;
        public View ll_detail;
    }

    /**
     * Holds only the FrameLayout that receives the SDK-rendered ad view.
     */
    private static class AdViewHolder {
        FrameLayout videoView;
    }
}
