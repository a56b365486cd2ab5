/*
 * Shows one mixed list in a ListView where each element is either a purchase listing
 * (XuQiuListBean) or an express ad object (TTNativeExpressAd), both held in the caller's mList.
 * getItemViewType picks the row kind from the element's class and, for ads, from its image mode.
 * getView then routes each row to one of two builders. getNormalView fills a recycled Hondle
 * holder with distance, age, price, route and vehicle text. getVideoView drops the ad's own view
 * into a container and wires dislike and download callbacks. Choosing a dislike reason removes the
 * ad from the shared mList and refreshes the list, and download listeners are tracked per ad
 * holder in a weak map so that only the newest listener for a holder counts as valid.
 */
package com.allefen.huoyun.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.XuQiuListBean;
import com.allefen.huoyun.util.MapNaviUtils;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.view.DislikeDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CaiGouAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<Object> mList;
    /**
     * When true, each listing row shows btn_duibi; when false, the button is GONE.
     */
    private final boolean isHaseBi;
    /**
     * Parses createTime with the pattern yyyy-MM-dd HH:mm:ss in the device's default locale and
     * time zone.
     */
    private SimpleDateFormat sdf;
    private ItemListener listener;
    private final LayoutInflater inflate;
    /**
     * Maps each ad holder to the last download listener bound to it; weak keys let an entry drop
     * out once its holder, kept alive as a row's tag, is no longer reachable.
     */
    private Map<AdViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();
    /**
     * Row kinds run from 0 to 6, and getViewTypeCount must cover them all.
     */
    private static final int ITEM_VIEW_TYPE_GROUP_PIC_AD = 1;
    private static final int ITEM_VIEW_TYPE_SMALL_PIC_AD = 2;
    private static final int ITEM_VIEW_TYPE_LARGE_PIC_AD = 3;
    private static final int ITEM_VIEW_TYPE_VIDEO = 4;
    private static final int ITEM_VIEW_TYPE_VERTICAL_IMG = 5;
    private static final int ITEM_VIEW_TYPE_VIDEO_VERTICAL = 6;
    private static final int ITEM_VIEW_TYPE_NORMAL = 0;
    public CaiGouAdapter(Context context, boolean isHaseBi, List<Object> mList, ItemListener listener) {
        this.mContext = context;
        this.isHaseBi = isHaseBi;
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.listener = listener;
        this.mList = mList;
        this.inflate = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every getItemViewType result to lie in 0..count-1, so 7 covers the
        // constants 0 through 6; adding a row kind means raising this.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        Object feedInfo = getItem(position);
        // Any element that is neither null nor a listing is cast to an ad, so another type in
        // mList throws ClassCastException here.
        if (feedInfo == null || feedInfo instanceof XuQiuListBean) {
            return ITEM_VIEW_TYPE_NORMAL;
        } else {
            TTNativeExpressAd ad = (TTNativeExpressAd) feedInfo;
            // Image modes 2, 3, 4, 5, 16 and 15 map to small, large, group, video, vertical image
            // and vertical video; any other mode falls back to large, e.g. mode 7 gives 3.
            if (ad.getImageMode() == 2) {
                return ITEM_VIEW_TYPE_SMALL_PIC_AD;
            } else if (ad.getImageMode() == 3) {
                return ITEM_VIEW_TYPE_LARGE_PIC_AD;
            } else if (ad.getImageMode() == 4) {
                return ITEM_VIEW_TYPE_GROUP_PIC_AD;
            } else if (ad.getImageMode() == 5) {
                return ITEM_VIEW_TYPE_VIDEO;
            } else if (ad.getImageMode() == 16) {
                return ITEM_VIEW_TYPE_VERTICAL_IMG;
            } else if (ad.getImageMode() == 15) {
                return ITEM_VIEW_TYPE_VIDEO_VERTICAL;
            } else {
                return ITEM_VIEW_TYPE_LARGE_PIC_AD;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object feedInfo = getItem(position);
        // ListView recycles views per type, so the convertView for an ad row carries an
        // AdViewHolder tag and the one for a listing row carries a Hondle tag. Both builders rely
        // on this when they cast getTag().
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM_VIEW_TYPE_GROUP_PIC_AD:
            case ITEM_VIEW_TYPE_SMALL_PIC_AD:
            case ITEM_VIEW_TYPE_LARGE_PIC_AD:
            case ITEM_VIEW_TYPE_VIDEO:
            case ITEM_VIEW_TYPE_VERTICAL_IMG:
            case ITEM_VIEW_TYPE_VIDEO_VERTICAL:

                // Logs on each bind of a row, whether it is an ad or not.
                Log.e("DONG1", "有广告的positon:" + position);
                return getVideoView(convertView, parent, (TTNativeExpressAd) feedInfo);
            default:
                Log.e("DONG1", "无广告的,positon:" + position);

                return getNormalView(convertView, parent, position);
        }

    }

    /**
     * Caches the child views of a listing row; it is stored as the row's tag so findViewById runs
     * only when a row is first inflated.
     */
    public class Hondle {
        public TextView tv_title, tv_huowu, tv_price, tv_weizhi;
        public TextView tv_time, tv_fabu, tv_juli, tv_zhuangxie_type;
        public Button btn_duibi;
        public CircleImageView iv_head;
        public RelativeLayout re_item_view;
        public TextView tv_weight;
    }

    private View getNormalView(View convertView, ViewGroup parent, final int position) {
        final Hondle hondle;
        if (null == convertView) {
            hondle = new Hondle();
            convertView = inflate.inflate(R.layout.cai_gou_adapter, null);
            hondle.tv_title = convertView.findViewById(R.id.tv_title);
            hondle.re_item_view = convertView.findViewById(R.id.re_item_view);
            hondle.tv_weizhi = convertView.findViewById(R.id.tv_weizhi);
            hondle.btn_duibi = convertView.findViewById(R.id.btn_duibi);
            hondle.tv_huowu = convertView.findViewById(R.id.tv_huowu);
            hondle.tv_weight = convertView.findViewById(R.id.tv_weight);
            hondle.tv_price = convertView.findViewById(R.id.tv_price);
            hondle.tv_time = convertView.findViewById(R.id.tv_time);
            hondle.tv_fabu = convertView.findViewById(R.id.tv_fabu);
            hondle.iv_head = convertView.findViewById(R.id.iv_head);
            hondle.tv_juli = convertView.findViewById(R.id.tv_juli);
            hondle.tv_zhuangxie_type = convertView.findViewById(R.id.tv_zhuangxie_type);
            convertView.setTag(hondle);
        } else {
            hondle = (Hondle) convertView.getTag();
        }
        // The element must be a XuQiuListBean here, or the cast fails.
        XuQiuListBean data = (XuQiuListBean) mList.get(position);
        data.getPurchaserState();
        hondle.tv_weight.setText(data.getWeight());
        // Any missing or unparsable coordinate skips the distance and clears tv_juli.
        // dis / 1000 is plain double division with no rounding, e.g. 12345.6 gives "12.3456Km".
        try {
            double startLon = Double.parseDouble(data.getLoadingLongitude());
            double startlat = Double.parseDouble(data.getLoadingLatitude());
            double endLon = Double.parseDouble(data.getUnloadingLongitude());
            double endlat = Double.parseDouble(data.getUnloadingLatitude());
            double dis = MapNaviUtils.getDistance(startLon, startlat, endLon, endlat);
            hondle.tv_juli.setText((dis / 1000) + "Km");
        } catch (Exception e) {
            hondle.tv_juli.setText("");
        }
        hondle.tv_fabu.setText(data.getPublisherUserName());//发布者
        String createTime = data.getCreateTime();
        long ts;
        long h;
        try {
            ts = sdf.parse(createTime).getTime();
            // Hours are whole and truncated: 90 minutes gives 1. Days start at 24 hours, a month
            // is 30 days and a year is 12 such months, e.g. 50 h gives "2天前", 720 h "1月前" and 8640
            // h "1年前". A createTime ahead of the clock gives a negative h and shows
            // "刚刚".
            h = (System.currentTimeMillis() - ts) / 1000 / 60 / 60;// 换算成小时
            if (h <= 0) {
                hondle.tv_time.setText("刚刚");
            } else if (h > 0 && h < 24) {
                hondle.tv_time.setText(h + "小时前");
            } else if (h / 24 < 30) {
                hondle.tv_time.setText(h / 24 + "天前");
            } else if (h / 24 / 30 < 12) {
                hondle.tv_time.setText((h / 24 / 30) + "月前");
            } else {
                hondle.tv_time.setText((h / 24 / 30 / 12) + "年前");
            }
        } catch (ParseException e) {
            e.printStackTrace();
            hondle.tv_time.setText("");
        }
        // When StringUtils.isEmpty reports the unit price empty, "0.00" is shown instead.
        hondle.tv_price.setText(StringUtils.isEmpty(data.getFreightUnitPriceYuan()) ? "0.00" : data.getFreightUnitPriceYuan());
        hondle.tv_huowu.setText(data.getCargoName());//货物名称
        // An avatar URL is loaded asynchronously. Otherwise any pending load on this recycled
        // image view is cancelled first, so it cannot later overwrite the placeholder icon.
        if (!StringUtils.isEmpty(data.getPublisherAvatarUrl())) {
            //发布者头像
            ImageLoader.getInstance().displayImage(data.getPublisherAvatarUrl(), hondle.iv_head);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(hondle.iv_head);
            hondle.iv_head.setImageResource(R.mipmap.yuan_user);
        }
        String startAddr = data.getLoadingAddress();//装货地址,
        String endAddr = data.getUnloadingAddress();//卸货地址
        String addr = startAddr + "->" + endAddr;
        hondle.tv_weizhi.setText(addr);//起始地的装卸地址

        String HowToLoadAndUnloadStr = data.getHowToLoadAndUnloadStr();

        String cargoTitle;
        if (!StringUtils.isEmpty(data.getWeight())) {
            cargoTitle = HowToLoadAndUnloadStr + " | " + "约" + data.getWeight()
                    + (StringUtils.isEmpty(data.getPackingMethodName()) ? "吨" : data.getPackingMethodName());
        }
        String vehicleTypeName = "";

        StringBuilder vehicleLength = new StringBuilder();
        // Joins the lengths with commas and no trailing separator, e.g. lengths 4.2 and 6.8 give
        // "4.2,6.8"; an empty list leaves the builder empty.
        if (data.getVehicleLengthList().size() > 0) {
            for (int j = 0; j < data.getVehicleLengthList().size(); j++) {
                vehicleLength.append(((XuQiuListBean.VehicleLengthList) data.getVehicleLengthList().get(j)).getVehicleLength());
                if (j != data.getVehicleLengthList().size() - 1) {
                    vehicleLength.append(",");
                }
            }
        }
        String vehcleAndLength = "";
        // Vehicle type names are joined the same way, e.g. two names A and B give "A,B".
        if (data.getVehicleTypeList().size() > 0) {
            vehicleTypeName = "";
            for (int j = 0; j < data.getVehicleTypeList().size(); j++) {
                String name = ((XuQiuListBean.VehicleTypeList) data.getVehicleTypeList().get(j)).getVehicleTypeName();
                vehicleTypeName += name;
                if (j != data.getVehicleTypeList().size() - 1) {
                    vehicleTypeName += ",";
                }
            }
        }

        String cargoOccupyVehicleLength = data.getCargoOccupyVehicleLength();
        // The summary starts with the use mode and lengths only when lengths exist; type and
        // occupied length are then appended, each led by " | ". For example, mode 整车, lengths
        // "4.2", type 厢式 and no occupied length give "整车 | 车长4.2 | 车型厢式"; with no lengths, the
        // same type alone gives " | 车型厢式".
        if (!StringUtils.isEmpty(vehicleLength.toString())) {
            vehcleAndLength = data.getVehicleUseModeStr() + (" | " + "车长" + vehicleLength.toString());
            // 车长| 车型 | 占用车长
        }
        if (!StringUtils.isEmpty(vehicleTypeName)) {
            vehcleAndLength += " | " + "车型" + vehicleTypeName;
        }
        if (!StringUtils.isEmpty(cargoOccupyVehicleLength)) {
            vehcleAndLength += " | " + "占用车长" + cargoOccupyVehicleLength;
        }
        if (isHaseBi) {
            hondle.btn_duibi.setVisibility(View.VISIBLE);
        } else {
            hondle.btn_duibi.setVisibility(View.GONE);
        }
        hondle.tv_zhuangxie_type.setText(vehcleAndLength);
        // Listeners are set on every bind so the captured position follows the recycled row. The
        // row and the compare button report through the same ItemListener, which tells them apart
        // by the view passed in.
        hondle.re_item_view.setOnClickListener(v -> listener.onClick(v, position));
        hondle.btn_duibi.setOnClickListener(v -> listener.onClick(v, position));
        return convertView;
    }

    /**
     * Any exception while binding is caught and printed, and convertView is returned as it stands.
     */
    private View getVideoView(View convertView, ViewGroup parent, TTNativeExpressAd ad) {
        try {
            AdViewHolder adViewHolder;
            if (convertView == null) {

                convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_native_express, parent, false);
                adViewHolder = new AdViewHolder();
                adViewHolder.videoView = (FrameLayout)convertView.findViewById(R.id.iv_listitem_express);
                convertView.setTag(adViewHolder);
            } else {
                adViewHolder = (AdViewHolder) convertView.getTag();
            }
            bindData(convertView, adViewHolder, ad);

            if (adViewHolder.videoView != null) {
                //获取广告view
                View video = ad.getExpressAdView();
                if (video != null) {
                    //清空容器，广告view没有父级时再添加
                    adViewHolder.videoView.removeAllViews();
                    // addView throws IllegalStateException if the view already has a parent. An ad
                    // view still held by another container is therefore detached from it first.
                    if (video.getParent() instanceof ViewGroup) {
                        ((ViewGroup) video.getParent()).removeView(video);
                    }
                    adViewHolder.videoView.addView(video);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
    /**
     * With customStyle, the ad gets a DislikeDialog built from its filter words, or nothing when
     * it has none. Otherwise the template's default dislike dialog is used, which casts mContext
     * to Activity, so the adapter must be built with an Activity context for that path.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(mContext, words);
            dislikeDialog.setOnDislikeItemClick(filterWord -> {
                //用户选择了具体的不喜欢原因，移除当前广告展示
                mList.remove(ad);
                notifyDataSetChanged();
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹窗
        ad.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {


            @Override
            public void onSelected(int position, String value) {
                // Same removal as the custom dialog path, whichever reason is chosen.
                mList.remove(ad);
                notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onRefuse() {

            }
        });
    }
    private void bindData(View convertView, AdViewHolder adViewHolder, TTNativeExpressAd ad) {
        // Only the default dislike path is used here, so the Activity cast in bindDislike runs for
        // every ad row.
        bindDislike(ad, false);
        // 4: 下载类广告
        if (ad.getInteractionType() == 4) {
            bindDownloadListener(adViewHolder, ad);
        }
    }
    private void bindDownloadListener(AdViewHolder adViewHolder, TTNativeExpressAd ad) {
        // Each callback first checks isValid and does nothing further either way, so a stale
        // listener whose holder has moved to another ad ignores events.
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            private boolean mHasShowDownloadActive = false;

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
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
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

            /**
             * 判断监听器是否有效
             */
            private boolean isValid() {
                // True only while this listener is the one last stored for its holder. Binding
                // another download ad to the same holder replaces the entry and makes the older
                // listener invalid, and a collected holder yields null.
                return mTTAppDownloadListenerMap.get(adViewHolder) == this;
            }
        };
        ad.setDownloadListener(downloadListener);
        // Registered after setDownloadListener, replacing any earlier listener stored for this
        // holder.
        mTTAppDownloadListenerMap.put(adViewHolder, downloadListener);
    }



    /**
     * 列表项广告对象Holder
     */
    private static class AdViewHolder {
        /**
         * Container that receives the ad's express view.
         */
        FrameLayout videoView;
    }
    /**
     * Receives both row clicks and compare-button clicks, each with the row's position.
     */
    public interface ItemListener {
        void onClick(View v, int position);

    }
}
