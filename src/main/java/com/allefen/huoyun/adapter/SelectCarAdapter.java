/*
 * Backs a ListView that mixes vehicle rows (UserCarBean) and express native ads
 * (TTNativeExpressAd) in one shared List<Object>. getItemViewType sorts each entry into the normal
 * type or one of six ad types by the ad's image mode. getView then sends normal rows to
 * getNormalView and ad rows to getVideoView. Vehicle rows show up to two drivers with Fresco
 * avatars, a select button and, when isNotSeeButtons is set, a transport state; button and detail
 * clicks go to the OnitemClick given at construction. Ad rows are put into a recycled frame and
 * get a dislike callback that removes the ad from mData and refreshes the list. Download ads also
 * get a download listener, keyed by holder in a weak map.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.allefen.huoyun.R;
import com.allefen.huoyun.bean.DiversViewAdapter;
import com.allefen.huoyun.bean.UserCarBean;
import com.allefen.huoyun.view.DislikeDialog;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SelectCarAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Context mContext;
    /**
     * Rebuilt from the current row's drivers in getNormalView each time that row has drivers.
     */
    private DiversViewAdapter mAdapter;
    private final OnitemClick item;

    /**
     * Holds both UserCarBean and TTNativeExpressAd entries and is shared by reference with the
     * caller; the dislike callbacks remove ads from it directly.
     */
    private final List<Object> mData;

    public SelectCarAdapter(Context mContext, List<Object> mData, OnitemClick item)
    {
        this.item=item;
        this.mData = mData;
        this.mContext=mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public interface OnitemClick{
        void onItemClick(View view, int position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return  mData.get(position);
    }

    /**
     * View holder for vehicle rows, stored as the convertView tag.
     */
    class Hondle
    {
        public TextView tv_car_no,tv_state,tv_main_driver,tv_fu_driver;
        public Button btn_select;
        public SimpleDraweeView iv_main_driver,iv_fu_driver;
        public  View ll_detail;
        public ImageView iv_car;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * ListView needs view type ids in the range 0 to getViewTypeCount() - 1 so that it can recycle
     * views per type; these ids run from 0 to 6.
     */
    private static final int ITEM_VIEW_TYPE_NORMAL = 0;
    private static final int ITEM_VIEW_TYPE_GROUP_PIC_AD = 1;           //组图广告
    private static final int ITEM_VIEW_TYPE_SMALL_PIC_AD = 2;           //小图广告
    private static final int ITEM_VIEW_TYPE_LARGE_PIC_AD = 3;           //大图广告
    private static final int ITEM_VIEW_TYPE_VIDEO = 4;                  //普通视频广告
    private static final int ITEM_VIEW_TYPE_VERTICAL_IMG = 5;           //竖版广告
    private static final int ITEM_VIEW_TYPE_VIDEO_VERTICAL = 6;         //竖版Video广告
    /**
     * Returns one more than the highest id above, so each of the seven types has its own recycling
     * pool.
     */
    @Override
    public int getViewTypeCount() {
        return 7;
    }
    /**
     * Null and UserCarBean entries are normal rows; any other entry is cast to TTNativeExpressAd,
     * so the list must hold only these kinds. For example, image mode 16 gives
     * ITEM_VIEW_TYPE_VERTICAL_IMG (5), and a mode not listed here, such as 1, falls back to
     * ITEM_VIEW_TYPE_LARGE_PIC_AD (3).
     */
    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item == null || item instanceof UserCarBean) {
            return ITEM_VIEW_TYPE_NORMAL;
        }
        TTNativeExpressAd ad = (TTNativeExpressAd) item;
        // map the ad's image mode to a list item view type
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
        }
        return ITEM_VIEW_TYPE_LARGE_PIC_AD;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Object item = getItem(position);
        int viewType = getItemViewType(position);
        // All six ad types share one layout and go through getVideoView. Because each type keeps
        // its own id, ListView only passes back a convertView inflated for the same type, so the
        // tag casts in each branch match.
        switch (viewType) {

            case ITEM_VIEW_TYPE_LARGE_PIC_AD:
            case ITEM_VIEW_TYPE_SMALL_PIC_AD:
            case ITEM_VIEW_TYPE_GROUP_PIC_AD:
            case ITEM_VIEW_TYPE_VIDEO:
            case ITEM_VIEW_TYPE_VIDEO_VERTICAL:
            case ITEM_VIEW_TYPE_VERTICAL_IMG:
                Log.d("DONG1", "有广告的positon:" + position);
                return getVideoView(convertView, parent, (TTNativeExpressAd) item);
            case ITEM_VIEW_TYPE_NORMAL:
            default:
                Log.d("DONG1", "无广告的,positon:" + position);
                return getNormalView(convertView, parent, position);
        }
    }

    /**
     * Creates the Hondle when the row is first inflated, and reads it back from the tag when
     * ListView recycles the row.
     */
    private View getNormalView(View convertView, ViewGroup parent, int position) {
        Hondle hondle;
        if(convertView == null)
        {
            hondle =new Hondle();
            convertView = inflater.inflate(R.layout.select_car_adapter, null);
            hondle.tv_car_no = convertView.findViewById(R.id.tv_car_no);
            hondle.btn_select = convertView.findViewById(R.id.btn_select);
            hondle.ll_detail = convertView.findViewById(R.id.ll_detail);
            hondle.tv_state = convertView.findViewById(R.id.tv_state);
            hondle.iv_car = convertView.findViewById(R.id.iv_car);
            hondle.iv_main_driver = convertView.findViewById(R.id.iv_main_driver);
            hondle.iv_fu_driver = convertView.findViewById(R.id.iv_fu_driver);
            hondle.tv_main_driver = convertView.findViewById(R.id.tv_main_driver);
            hondle.tv_fu_driver = convertView.findViewById(R.id.tv_fu_driver);
            convertView.setTag(hondle);
        } else {
            hondle = (Hondle) convertView.getTag();
        }

        UserCarBean userCarBean = (UserCarBean) mData.get(position);

        List<UserCarBean.Drivers> drivers = userCarBean.getDrivers();

        // Drivers fill the main and secondary slots in list order. With one driver, the secondary
        // slot shows 暂无 and its avatar controller is cleared. With two or more, the first two are
        // shown and the rest are ignored. A null or empty list clears both slots.
        if(drivers != null&&drivers.size() > 0){
            mAdapter = new DiversViewAdapter(mContext, drivers);

            if (drivers.size()==1){
                //只有一个司机
                hondle.tv_main_driver.setText(drivers.get(0).getDriverNick());
                // Passing the view's current controller as the old controller lets Fresco reuse it
                // when the row is recycled.
                AbstractDraweeController mDrawController = Fresco.newDraweeControllerBuilder()
                        .setUri(drivers.get(0).getDriverAvatarUrl())
                        .setOldController(hondle.iv_main_driver.getController())
                        .build();
                hondle.iv_main_driver.setController(mDrawController);
                hondle.tv_fu_driver.setText("暂无");
                hondle.iv_fu_driver.setController(null);

            }else if (drivers.size()>1){
                hondle.tv_main_driver.setText(drivers.get(0).getDriverNick());
                AbstractDraweeController mDrawController = Fresco.newDraweeControllerBuilder()
                        .setUri(drivers.get(0).getDriverAvatarUrl())
                        .setOldController(hondle.iv_main_driver.getController())
                        .build();
                hondle.iv_main_driver.setController(mDrawController);
                hondle.tv_fu_driver.setText(drivers.get(1).getDriverNick());
                AbstractDraweeController mDrawController1 = Fresco.newDraweeControllerBuilder()
                        .setUri(drivers.get(1).getDriverAvatarUrl())
                        .setOldController(hondle.iv_fu_driver.getController())
                        .build();
                hondle.iv_fu_driver.setController(mDrawController1);


            }

        }else {
            //没有司机
            hondle.tv_main_driver.setText("暂无");
            hondle.tv_fu_driver.setText("暂无");
            hondle.iv_main_driver.setController(null);
            hondle.iv_fu_driver.setController(null);
        }

        // Both branches set the button's text, background and text colour, so a recycled button
        // does not keep the previous row's look.
        if (userCarBean.isSelectCar()){
             hondle.btn_select.setBackgroundResource(R.drawable.xuanze_shape);
             hondle.btn_select.setTextColor(Color.WHITE);
             hondle.btn_select.setText("已选择");
        }else {
             hondle.btn_select.setText("选择");
             hondle.btn_select.setBackgroundResource(R.drawable.no_xuanze_shape);
             hondle.btn_select.setTextColor(mContext.getResources().getColor(R.color.main_color_new_1));

        }
        // The state label, car image and plate style are updated only when isNotSeeButtons is
        // true. getVehicleStatus is called with equals on its result, so it must not be null on
        // this path. In_Transit gets the transit image and white plate text; any other status is
        // shown as idle.
        if (userCarBean.isNotSeeButtons()){

            if (userCarBean.getVehicleStatus().equals("In_Transit")){
                //运输中
                hondle.tv_state.setVisibility(View.VISIBLE);
                hondle.tv_state.setTextColor(Color.parseColor("#D47E50"));
                hondle.tv_state.setText("运输中");
                hondle.iv_car.setImageResource(R.mipmap.yunshuzhong_car);
                hondle.tv_car_no.setBackgroundResource(R.mipmap.right_yuanjiao);
                hondle.tv_car_no.setTextColor(Color.WHITE);

            }else {
                hondle.tv_state.setText("空闲中");
                hondle.tv_state.setTextColor(Color.parseColor("#777777"));
                hondle.tv_state.setVisibility(View.VISIBLE);
                hondle.iv_car.setImageResource(R.mipmap.kongxian_car);
                hondle.tv_car_no.setBackgroundResource(R.drawable.green_helf_coner_shape);
                hondle.tv_car_no.setTextColor(Color.parseColor("#4AC285"));
            }


        }


        hondle.tv_car_no.setText(userCarBean.getLicensePlateNumber());
        //设置监听
        hondle.btn_select.setOnClickListener(v -> item.onItemClick(v, position));
        hondle.ll_detail.setOnClickListener(v -> item.onItemClick(v, position));

        return convertView;
    }


        /**
         * Holder for ad rows: only the frame that receives the express ad view.
         */
        private static class AdViewHolder {
        FrameLayout videoView;
    }

    /**
     * Maps each ad holder to its latest download listener. Weak keys let an entry go once its
     * holder is no longer referenced elsewhere. Listeners check this map so that they ignore
     * events once their holder has been bound to another ad.
     */
    private Map<AdViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();

    /**
     * Inflates the ad row against parent for its layout params without attaching it, and caches
     * the holder in the tag. Dislike and download binding happen before the ad view is inserted.
     * Any exception is printed, and convertView is returned as it stands.
     */
    private View getVideoView(View convertView, ViewGroup parent, TTNativeExpressAd ttAppDownLoadAd) {

        //定义holder并获得对应的ExpressView
        try {
            final AdViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_native_express, parent, false);
                holder = new AdViewHolder();
                holder.videoView = (FrameLayout) convertView.findViewById(R.id.iv_listitem_express);
                convertView.setTag(holder);
            } else {
                holder = (AdViewHolder) convertView.getTag();
            }
            bindData(convertView, holder, ttAppDownLoadAd);

            if (holder.videoView != null) {
                View expressAdView = ttAppDownLoadAd.getExpressAdView();
                if (expressAdView != null) {
                    // A recycled container may still hold a previous ad view, so it is cleared
                    // first. A View can have only one parent, so the ad view is detached from any
                    // earlier container before it is added here.
                    holder.videoView.removeAllViews();
                    if (expressAdView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) expressAdView.getParent()).removeView(expressAdView);
                    }
                    holder.videoView.addView(expressAdView);

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }


    /**
     * With customStyle, a DislikeDialog built from the ad's filter words is attached, and ads with
     * no words are skipped. Otherwise the SDK's default dislike popup is used, which requires
     * mContext to be an Activity because of the cast. In both cases, picking a reason removes the
     * ad from mData and refreshes the list.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            DislikeDialog dislikeDialog = new DislikeDialog(mContext, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //屏蔽广告
                    mData.remove(ad);
                    //用户选择不喜欢原因后，移除广告展示
                    SelectCarAdapter.this.notifyDataSetChanged();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                //用户选择不喜欢原因后，移除广告展示
                mData.remove(ad);
                SelectCarAdapter.this.notifyDataSetChanged();
            }

            // Cancel and refuse leave the ad in the list.
            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {

            }
        });
    }

    /**
     * The only call to bindDislike passes false, so ad rows always use the default dislike popup.
     */
    private void bindData(View convertView, AdViewHolder holder, TTNativeExpressAd ad) {
        bindDislike(ad, false);
        // interaction type 4: app download ad
        if (ad.getInteractionType() == 4) {
            bindDownloadListener(holder, ad);
        }
    }


    /**
     * Each bind creates a new listener and records it as the holder's current one, replacing any
     * earlier entry for that holder.
     */
    private void bindDownloadListener(AdViewHolder adViewHolder, TTNativeExpressAd ad) {
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            // Set on the first active-download event.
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

            // True only while this listener is still the one registered for its holder. After the
            // holder is rebound to another ad, callbacks from the old ad's download return early.
            private boolean isValid() {
                return mTTAppDownloadListenerMap.get(adViewHolder) == this;
            }
        };
        // The map entry is written right after the listener is handed to the ad, and isValid
        // compares against that entry.
        ad.setDownloadListener(downloadListener);
        mTTAppDownloadListenerMap.put(adViewHolder, downloadListener);
    }
}
