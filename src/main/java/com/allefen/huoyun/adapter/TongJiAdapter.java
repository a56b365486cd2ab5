/*
 * Shows a statistics list in which TongJiBean records appear as striped rows of completion date,
 * revenue, pay and income, and TTNativeExpressAd objects in the same list appear as express ad
 * rows. getItemViewType decides each row's type from the item's class and, for ads, its image
 * mode. getView uses that type to cast the item and choose getNormalView or getVideoView. The ad
 * path places the ad's view in a recycled container and registers a dislike callback that removes
 * the ad from data and refreshes. For one interaction type it also registers a download listener,
 * tracked per holder in a weak map.
 */
package com.allefen.huoyun.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.TongJiBean;
import com.allefen.huoyun.util.ObjectUtils;
import com.allefen.huoyun.view.DislikeDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class TongJiAdapter extends BaseAdapter {
    /**
     * Holds TongJiBean and TTNativeExpressAd items in display order. A non-null list from the
     * constructor is kept as the same object, so dislike callbacks remove ads from the caller's
     * own list.
     */
    private List<Object> data = new ArrayList<>();//数据

    private TuiJianAdapter.OnItemClickListener onItemClickListener;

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
    private Context mContext;
    /**
     * Weak keys let entries drop once a holder is no longer referenced. Each holder maps to the
     * most recently bound download listener, which isValid compares by identity.
     */
    private Map<AdViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();

    private LayoutInflater inflater;
    /**
     * Created once in the constructor and reused by every getNormalView call. sdf reads the stored
     * yyyy-MM-dd text and sdf1 writes it back as month and day only.
     */
    private SimpleDateFormat sdf;
    private SimpleDateFormat sdf1;

    public TongJiAdapter(Context context, List<Object> list) {
        mContext = context;
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf1 = new SimpleDateFormat("MM-dd");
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
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 必须重写此方法，告诉ListView有多少中type
     */
    @Override
    public int getViewTypeCount() {
        // BaseAdapter's default is 1, so this returns 7, covering the type values 0 to 6. Every
        // value getItemViewType returns must stay below this count for ListView's view recycling.
        return super.getViewTypeCount() + 6;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // A null item or any TongJiBean is a normal row. Every other item is cast to
        // TTNativeExpressAd, so the list may hold only these two kinds.
        if (item == null || item instanceof TongJiBean) {
            return ITEM_VIEW_TYPE_NORMAL;
        }
        TTNativeExpressAd ad = (TTNativeExpressAd) item;

        //小图
        if (ad.getImageMode() == 2) {
            return ITEM_VIEW_TYPE_SMALL_PIC_AD;
        }
        if (ad.getImageMode() == 3) {//大图
            return ITEM_VIEW_TYPE_LARGE_PIC_AD;
        }
        if (ad.getImageMode() == 4) {//组图
            return ITEM_VIEW_TYPE_GROUP_PIC_AD;
        }
        if (ad.getImageMode() == 5) {//视频
            return ITEM_VIEW_TYPE_VIDEO;
        }
        //竖图
        if (ad.getImageMode() == 16) {
            return ITEM_VIEW_TYPE_VERTICAL_IMG;
        }
        //竖版视频
        if (ad.getImageMode() == 15) {
            return ITEM_VIEW_TYPE_VIDEO_VERTICAL;
        }
        return ITEM_VIEW_TYPE_LARGE_PIC_AD;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object obbj = getItem(position);

        // ListView recycles views per type, so a convertView passed into either branch was created
        // by that same branch. Its tag therefore holds the holder class that branch expects.
        switch (getItemViewType(position)) {
            case ITEM_VIEW_TYPE_GROUP_PIC_AD:
            case ITEM_VIEW_TYPE_SMALL_PIC_AD:
            case ITEM_VIEW_TYPE_LARGE_PIC_AD:
            case ITEM_VIEW_TYPE_VIDEO:
            case ITEM_VIEW_TYPE_VIDEO_VERTICAL:
            case ITEM_VIEW_TYPE_VERTICAL_IMG:
                TTNativeExpressAd ttNativeExpressAd = (TTNativeExpressAd) obbj;
                Log.e("DONG1","有广告的positon:"+position);
                return getVideoView(convertView, parent, ttNativeExpressAd);
            default:
                Log.e("DONG1","无广告的,positon:"+position);
                return getNormalView(convertView, position);
        }
    }


    /**
     * 渲染非广告View
     *
     * @param convertView
     * @param index
     * @return
     */
    private View getNormalView(View convertView, int index) {

        ViewHolder viewHolder = null;
        // Holder pattern: the date, the three amount views and the row container are looked up
        // once and then read back from the tag on recycled rows.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.tong_ji_item, null);
            viewHolder = new ViewHolder();
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.tv_zhichu = (TextView) convertView.findViewById(R.id.tv_zhichu);
            viewHolder.tv_shouru = (TextView) convertView.findViewById(R.id.tv_shouru);
            viewHolder.tv_lirun = (TextView) convertView.findViewById(R.id.tv_lirun);
            viewHolder.layout_order = (LinearLayout) convertView.findViewById(R.id.layout_order);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Striping follows list position, not the count of data rows, so ads in the list also
        // shift the pattern. For example, index 3 is odd and gets #F1F1F7, while index 4 gets
        // white.
        if (index % 2 == 0) {
            viewHolder.layout_order.setBackgroundColor(Color.WHITE);
        } else {
            viewHolder.layout_order.setBackgroundColor(Color.parseColor("#F1F1F7"));
        }

        TongJiBean bean = (TongJiBean) data.get(index);
        String transportBillCompleteTime = bean.getTransportBillCompleteTime();
        // parse reads only the leading yyyy-MM-dd part, so trailing text such as a time of day is
        // ignored. Text it cannot parse is shown unchanged.
        try {
            Date date = sdf.parse(transportBillCompleteTime);
            String time = sdf1.format(date);
            viewHolder.time.setText(time);
        } catch (ParseException e) {
            e.printStackTrace();
            viewHolder.time.setText(transportBillCompleteTime);
        }
        //TotalRevenueY
        String totalRevenueY = bean.getTotalRevenueY();
        // Each amount is parsed as a double and formatted by ObjectUtils.getBigDecimal. A null or
        // non-numeric string throws, the broad catch takes it, and the view shows 0.00. The three
        // amounts are handled separately, so one bad value does not affect the other two.
        try {

            double number = Double.parseDouble(totalRevenueY);
            String bigDecimal = ObjectUtils.getBigDecimal(number);
            viewHolder.tv_shouru.setText(bigDecimal);
        } catch (Exception e) {
            viewHolder.tv_shouru.setText("0.00");
            e.printStackTrace();
        }
        String payY = bean.getPayY();
        try {
            double number = Double.parseDouble(payY);
            String bigDecimal = ObjectUtils.getBigDecimal(number);
            viewHolder.tv_zhichu.setText(bigDecimal);
        } catch (Exception e) {
            viewHolder.tv_zhichu.setText("0.00");
            e.printStackTrace();
        }
        String incomeY = bean.getIncomeY();
        try {

            double number = Double.parseDouble(incomeY);
            String bigDecimal = ObjectUtils.getBigDecimal(number);
            viewHolder.tv_lirun.setText(bigDecimal);
        } catch (Exception e) {
            viewHolder.tv_lirun.setText("0.00");
            e.printStackTrace();
        }

        return convertView;
    }


    public void setOnItemClickListener(TuiJianAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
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
        // returns convertView.
        try {
            AdViewHolder adViewHolder = null;
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_native_express, parent, false);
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
                    // Clears the previous ad's view from a recycled container. A view that already
                    // has a parent is detached from it first, since a view may have only one
                    // parent.
                    adViewHolder.videoView.removeAllViews();

                    if (expressView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) expressView.getParent()).removeView(expressView);
                    }
                    adViewHolder.videoView.addView(expressView);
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
        // The custom path needs filter words. With none, it returns before setting any dialog or
        // callback, leaving the ad without dislike handling.
        if (customizeDislike) {
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(mContext, words);

            // When a reason is chosen, the ad object is removed from the shared data list and the
            // adapter refreshes. Every later item then moves up one position.
            dislikeDialog.setOnDislikeItemClick(filterWord -> {
                //1.用户选择不喜欢原因后，移除广告展示
                data.remove(ad);
                TongJiAdapter.this.notifyDataSetChanged();
            });

            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认关闭弹窗
        ad.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                //用户选择不喜欢原因后，移除广告展示
                data.remove(ad);
                TongJiAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {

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
        // get a download listener as well.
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
        // Every callback first checks isValid and returns when this listener has been replaced for
        // its holder. Callbacks from an ad that used to occupy a recycled holder therefore stop
        // acting for the ad shown there now.
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            private boolean hasShow = false;

            @Override
            public void onIdle() {
                if (!isValid()) {
                    return;
                }

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                if (!isValid()) {
                    return;
                }

                // hasShow flips to true on the first active-progress callback only, so any
                // one-time handling tied to it runs once per listener.
                if (!hasShow) {

                    hasShow = true;
                }

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }

            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isValid()) {
                    return;
                }

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }

            }

            // Identity comparison against the map's current entry: the check holds only while no
            // later bind has put a different listener for the same holder.
            private boolean isValid() {
                return mTTAppDownloadListenerMap.get(viewHolder) == this;
            }
        };
        ad.setDownloadListener(downloadListener);
        // The put replaces any earlier listener for this holder, and that earlier listener then
        // fails isValid.
        mTTAppDownloadListenerMap.put(viewHolder, downloadListener);
    }

    /**
     * Holds only the FrameLayout that receives the SDK-rendered ad view.
     */
    private static class AdViewHolder {
        FrameLayout videoView;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private class ViewHolder {
        /**
         * Cached views of one statistics row: the date, pay, revenue and income texts, plus the
         * container whose background carries the stripe colour.
         */
        private TextView time, tv_zhichu, tv_shouru, tv_lirun;
        private LinearLayout layout_order;
    }
}
