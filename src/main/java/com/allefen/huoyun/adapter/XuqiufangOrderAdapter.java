/*
 * Fills a ListView from one mixed list in which each XuQiuListBean becomes a demand-order row and
 * every other non-null entry is cast to a TTNativeExpressAd whose rendered view is placed in an ad
 * row. getItemViewType picks the branch per position, and getView sends it to getNormalView or
 * getVideoView; the ad path then runs bindData to attach dislike and download listeners. Delete,
 * detail and edit taps are forwarded with their position to the caller's IItemClick. The phone
 * icon opens a call dialog gated by checkReadPermission. Dislike callbacks remove the ad from the
 * same list object the caller passed in, so the caller's list changes in place.
 */
package com.allefen.huoyun.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.allefen.huoyun.R;
import com.allefen.huoyun.base.BaseActivity;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.bean.XuQiuListBean;
import com.allefen.huoyun.util.HYContent;
import com.allefen.huoyun.util.StringUtils;
import com.allefen.huoyun.view.DislikeDialog;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class XuqiufangOrderAdapter extends BaseAdapter {
    /**
     * Same list reference the caller handed to the constructor; dislike handlers remove ads from
     * it directly, so counts and positions the caller holds shift after a removal.
     */
    private final List<Object> mList;
    private final IItemClick iItemClick;
    private final LayoutInflater inflater;
    private final Context mContext;
    /**
     * Left null by the three-argument constructor; only the value "jiedan" changes rendering,
     * forcing the phone icon visible whatever the order state.
     */
    private String type;
    private String avatarUrl;
    /**
     * Holds the listener most recently bound for each ad holder; isValid compares against it so a
     * listener left on an ad whose holder was rebound ignores its callbacks, and weak keys let
     * entries go once a holder is no longer referenced.
     */
    private Map<AdViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();

    public XuqiufangOrderAdapter(Context mContext, List<Object> mList,
                                 IItemClick itemClick) {
        this.mList = mList;
        this.mContext = mContext;
        this.iItemClick = itemClick;
        inflater = LayoutInflater.from(mContext);
        avatarUrl = BaseApplication.mSettings.getString(HYContent.AvatarUrl, "");
    }
    /**
     * Same setup as the other constructor, plus the mode string that getNormalView checks against
     * "jiedan".
     */
    public XuqiufangOrderAdapter(Context mContext,String type, List<Object> mList,
                                 IItemClick itemClick) {
        this.mList = mList;
        this.mContext = mContext;
        this.type = type;
        this.iItemClick = itemClick;
        inflater = LayoutInflater.from(mContext);
        avatarUrl = BaseApplication.mSettings.getString(HYContent.AvatarUrl, "");
    }
    @Override
    public int getCount() {
        return mList.size();
    }
    /**
     * Type ids must stay within 0 to getViewTypeCount() - 1, because ListView keeps a separate
     * recycle pool per id.
     */
    private static final int ITEM_VIEW_TYPE_GROUP_PIC_AD = 1;
    private static final int ITEM_VIEW_TYPE_SMALL_PIC_AD = 2;
    private static final int ITEM_VIEW_TYPE_LARGE_PIC_AD = 3;//大图
    private static final int ITEM_VIEW_TYPE_VIDEO = 4;//视频
    private static final int ITEM_VIEW_TYPE_VERTICAL_IMG = 5;//竖图
    private static final int ITEM_VIEW_TYPE_VIDEO_VERTICAL = 6;//视频竖图
    private static final int ITEM_VIEW_TYPE_NORMAL = 0;
    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public int getViewTypeCount() {
        // Seven covers NORMAL (0) plus the six ad ids 1 to 6; returning a larger id from
        // getItemViewType would break ListView recycling.
        return 7;
    }

    //控制出现的种类
    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // Any non-null entry that is not a XuQiuListBean is cast to an ad, so another type here
        // throws ClassCastException; a null entry falls through to the normal row type.
        if(item!=null && !(item instanceof XuQiuListBean)){
            TTNativeExpressAd ad = (TTNativeExpressAd) item;
            //小图模式
            if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_SMALL_IMG) {
                return ITEM_VIEW_TYPE_SMALL_PIC_AD;
                //大图模式
            } else if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_LARGE_IMG) {
                return ITEM_VIEW_TYPE_LARGE_PIC_AD;
                //组图模式
            } else if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_GROUP_IMG) {
                return ITEM_VIEW_TYPE_GROUP_PIC_AD;
                //视频模式
            } else if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO) {
                return ITEM_VIEW_TYPE_VIDEO;
                //竖图
            }else if(ad.getImageMode() == TTAdConstant.IMAGE_MODE_VERTICAL_IMG){
                return ITEM_VIEW_TYPE_VERTICAL_IMG;
                //视频竖图
            }else if(ad.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO_VERTICAL){
                return ITEM_VIEW_TYPE_VIDEO_VERTICAL;
            }
            // An image mode matched by none of the checks above is drawn as a large-picture ad.
            return ITEM_VIEW_TYPE_LARGE_PIC_AD;
        }
        return ITEM_VIEW_TYPE_NORMAL;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        // Because ListView recycles by type, a convertView arriving for an ad type was built by
        // getVideoView and carries an AdViewHolder tag, and one for NORMAL carries a Hondle.
        switch (getItemViewType(position)) {
            case ITEM_VIEW_TYPE_GROUP_PIC_AD://展示三图广告
            case ITEM_VIEW_TYPE_SMALL_PIC_AD://单小图
            case ITEM_VIEW_TYPE_LARGE_PIC_AD://单大图
            case ITEM_VIEW_TYPE_VIDEO:
            case ITEM_VIEW_TYPE_VERTICAL_IMG:
            case ITEM_VIEW_TYPE_VIDEO_VERTICAL:
                Log.e("DONG1","有广告的positon:"+position);
                return getVideoView(convertView, parent, (TTNativeExpressAd) item);
            case ITEM_VIEW_TYPE_NORMAL:
            default:
                Log.e("DONG1","无广告的,positon:"+position);
                return getNormalView(convertView, parent, position);
        }
    }
    /**
     * All six ad types share one layout whose FrameLayout hosts the SDK-rendered view; any
     * exception is printed and the current convertView is still returned.
     */
    private View getVideoView(View convertView, final ViewGroup parent, TTNativeExpressAd item) {
        try {
            AdViewHolder adViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_native_express, parent, false);
                adViewHolder = new AdViewHolder();
                //播放广告的FrameLayout
                adViewHolder.videoView = (FrameLayout)convertView.findViewById(R.id.iv_listitem_express);
                convertView.setTag(adViewHolder);
            }else {
                adViewHolder = (AdViewHolder)convertView.getTag();
            }
            bindData(convertView, adViewHolder, item);
            if(adViewHolder.videoView!=null){
                View adView= item.getExpressAdView();
                if(adView!=null) {
                    // Clears whatever ad this recycled container last held. An ad still attached
                    // to another row's container is detached from it and moved here.
                    adViewHolder.videoView.removeAllViews();
                    // Android throws IllegalStateException when adding a child that still has a
                    // parent, so the ad view is detached first.
                    if (adView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    adViewHolder.videoView.addView(adView);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Dislike is always bound in the SDK's default style (false); the download listener is
     * attached only when getInteractionType() returns 4.
     */
    private void bindData(View convertView, final AdViewHolder adViewHolder,TTNativeExpressAd ad) {
        bindDislike(ad, false);
        if (ad.getInteractionType() == 4){
            bindDownloadListener(adViewHolder, ad);
        }
    }
    /**
     * With customStyle the ad gets a DislikeDialog built from its filter words, and nothing is
     * bound when there are none; otherwise the SDK's default dialog is used, which requires
     * mContext to be an Activity or the cast throws ClassCastException.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(mContext, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //屏蔽广告
                    mList.remove(ad);
                    notifyDataSetChanged();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s) {
                //用户选择不喜欢原因后，移除广告展示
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
    //绑定下载监听器
    private void bindDownloadListener( final AdViewHolder adViewHolder,final TTNativeExpressAd ad) {
        // A fresh listener is made on every bind, so one holder may have had several; only the one
        // stored last in the map acts on callbacks.
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            // Set on the first onDownloadActive callback that passes isValid and never reset.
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

            // True only while this listener is still the map's value for its holder; once the
            // holder is rebound, the put below replaces it and this listener's callbacks return
            // early.
            private boolean isValid() {
                return mTTAppDownloadListenerMap.get(adViewHolder) == this;
            }
        };

        //bind listener
        ad.setDownloadListener(downloadListener);

        // Recording the listener after setDownloadListener is what makes it current for isValid;
        // any earlier listener for the same holder stops passing the check.
        mTTAppDownloadListenerMap.put(adViewHolder, downloadListener);
    }



    /**
     * Used as a map key by identity, since it defines no equals or hashCode.
     */
    private static class AdViewHolder {
        FrameLayout videoView;
    }

    private View getNormalView(View convertView, final ViewGroup parent,
                               int positon) {
        final Hondle hondle;
        View view = null;
        if (convertView == null) {
            hondle = new Hondle();
            // Inflating with a null parent means the root's layout_ attributes from the XML are
            // not applied.
            view = inflater.inflate(R.layout.hy_xuqiu_order_adapter, null);
            hondle.tv_weizhi = (TextView) view.findViewById(R.id.tv_weizhi);
            hondle.ll_detail = view.findViewById(R.id.ll_detail);
            hondle.tv_zhuangxie_type = (TextView) view.findViewById(R.id.tv_zhuangxie_type);
            hondle.tv_time = (TextView) view.findViewById(R.id.tv_time);
            hondle.iv_main_driver_head = (SimpleDraweeView) view.findViewById(R.id.iv_main_driver_head);
            hondle.tv_main_driver = (TextView) view.findViewById(R.id.tv_main_driver);
            hondle.iv_phone = view.findViewById(R.id.iv_phone);
            hondle.iv_yiwancheng = view.findViewById(R.id.iv_yiwancheng);
            hondle.iv_yizanting = view.findViewById(R.id.iv_yizanting);
            hondle.ll_caogaoVis = view.findViewById(R.id.ll_caogaoVis);
            hondle.btn_edit = (Button) view.findViewById(R.id.btn_edit);
            hondle.btn_delete = (Button) view.findViewById(R.id.btn_delete);
            view.setTag(hondle);
        } else {
            view = convertView;
            hondle = (Hondle) view.getTag();
        }
        // Reached only for NORMAL positions, so the entry is expected to be a XuQiuListBean.
        XuQiuListBean xuQiuListBean = (XuQiuListBean) mList.get(positon);
        //采购订单状态。草稿箱drafts 已发布published 暂停suspend 终止termination 完成completed
        String purchaserState = xuQiuListBean.getPurchaserState();
        //头像
        if(!StringUtils.isEmpty(xuQiuListBean.getPublisherAvatarUrl())){
            AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(xuQiuListBean.getPublisherAvatarUrl())
                    .setOldController(hondle.iv_main_driver_head.getController())
                    .build();
            hondle.iv_main_driver_head.setController(draweeController);
        }else {
            hondle.iv_main_driver_head.setController(null);
        }
        // Every branch sets all four indicators explicitly, because a recycled row would otherwise
        // keep the previous item's visibility; "suspend" and "termination" share the paused
        // marker, and a null or unlisted state shows only the phone icon.
        if("drafts".equals(purchaserState)){
            //草稿箱
            hondle.ll_caogaoVis.setVisibility(View.VISIBLE);
            hondle.iv_phone.setVisibility(View.GONE);
            hondle.iv_yiwancheng.setVisibility(View.GONE);
            hondle.iv_yizanting.setVisibility(View.GONE);
        }else if("suspend".equals(purchaserState)||"termination".equals(purchaserState)){
            hondle.ll_caogaoVis.setVisibility(View.GONE);
            hondle.iv_phone.setVisibility(View.GONE);
            hondle.iv_yiwancheng.setVisibility(View.GONE);
            hondle.iv_yizanting.setVisibility(View.VISIBLE);
        }else if("completed".equals(purchaserState)){
            //完成状态
            hondle.ll_caogaoVis.setVisibility(View.GONE);
            hondle.iv_phone.setVisibility(View.GONE);
            hondle.iv_yiwancheng.setVisibility(View.VISIBLE);
            hondle.iv_yizanting.setVisibility(View.GONE);
        }else if("published".equals(purchaserState)){
            //已发布-->隐藏所有的状态
            hondle.ll_caogaoVis.setVisibility(View.GONE);
            hondle.iv_phone.setVisibility(View.GONE);
            hondle.iv_yiwancheng.setVisibility(View.GONE);
            hondle.iv_yizanting.setVisibility(View.GONE);
        } else {
            //其他状态显示联系方式
            hondle.ll_caogaoVis.setVisibility(View.GONE);
            hondle.iv_phone.setVisibility(View.VISIBLE);//显示联系方式
            hondle.iv_yiwancheng.setVisibility(View.GONE);
            hondle.iv_yizanting.setVisibility(View.GONE);
        }
        //接单进来的-->显示联系方式
        if("jiedan".equals(type)){
            hondle.ll_caogaoVis.setVisibility(View.GONE);
            hondle.iv_phone.setVisibility(View.VISIBLE);
            hondle.iv_yiwancheng.setVisibility(View.GONE);
            hondle.iv_yizanting.setVisibility(View.GONE);
        }
        //地址
        StringBuilder stringBuilder = new StringBuilder();
        String loadingAddress = xuQiuListBean.getLoadingAddress();
        String unloadingAddress = xuQiuListBean.getUnloadingAddress();
        // A null address is appended as the text "null"; for loading "A" and unloading "B" the row
        // shows "A->B".
        stringBuilder.append(loadingAddress).append("->").append(unloadingAddress);
        hondle.tv_weizhi.setText(stringBuilder);
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append(xuQiuListBean.getHowToLoadAndUnloadStr());
        if(!StringUtils.isEmpty(xuQiuListBean.getWeight())){
            // Weight "5" with no packing method name yields " | 约5吨"; a non-empty packing method
            // name takes the place of "吨" as the unit text.
            stringBuilder2.append(" | ").append("约").append(xuQiuListBean.getWeight())
                    .append(StringUtils.isEmpty(xuQiuListBean.getPackingMethodName())?"吨":xuQiuListBean.getPackingMethodName());
        }
        if (!StringUtils.isEmpty(xuQiuListBean.getVolume())){
            // Volume "3" adds " | 约3方" after the weight part, or directly after the handling text
            // if weight is empty.
            stringBuilder2.append(" | ").append("约").append(xuQiuListBean.getVolume()).append("方");
        }
        hondle.tv_zhuangxie_type.setText(stringBuilder2);
        //时间
        stringBuilder.delete(0, stringBuilder.length());
        stringBuilder.append(xuQiuListBean.getVehicleUseModeStr()).append(" | ")
                .append(xuQiuListBean.getCreateTime());
        hondle.tv_time.setText(stringBuilder);
        //发布人
        hondle.tv_main_driver.setText(xuQiuListBean.getPublisherUserName());
        //删除
        hondle.btn_delete.setOnClickListener(v -> iItemClick.onItemClick(v,positon));
        //点击进入详情
        hondle.ll_detail.setOnClickListener(v -> iItemClick.onItemClick(v,positon));
        //编辑
        hondle.btn_edit.setOnClickListener(v -> iItemClick.onItemClick(v,positon));
        //联系电话
        hondle.iv_phone.setOnClickListener(v -> {
            String publisherUserPhone = xuQiuListBean.getPublisherUserPhone();
            new AlertDialog.Builder(mContext, 5).setTitle("提示")
                    .setMessage(publisherUserPhone)
                    .setNegativeButton("取消", (dialog, which) -> {dialog.dismiss();})
                    .setNeutralButton("呼叫", (dialog, which) -> {
                        dialog.dismiss();
                        // When the permission is missing it is requested and no call is placed on
                        // this tap; the user has to tap "呼叫" again after granting.
                        if (checkReadPermission(Manifest.permission.CALL_PHONE, 10111)) {
                            Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + publisherUserPhone));
                            mContext.startActivity(intent);
                        }
                    }).create().show();
        });
        return view;
    }
    /**
     * Returns true only if the permission is already granted; otherwise it asks for it with the
     * given request code and returns false, and the cast requires mContext to be a BaseActivity.
     */
    public boolean checkReadPermission(String permission, int requestCode) {
        boolean flag = true;
        if (ContextCompat.checkSelfPermission(mContext,
                permission) != PackageManager.PERMISSION_GRANTED) {
            flag = false;
            ActivityCompat.requestPermissions((BaseActivity) mContext,
                    new String[]{permission}, requestCode);
        }
        return flag;
    }


    /**
     * Receives the tapped view and its list position for the delete, detail and edit actions.
     */
    public interface IItemClick {
        void onItemClick(View target, int position);
    }
    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they change whenever an ad is removed.
        return i;
    }

    /**
     * View holder stored in each normal row's tag so getNormalView skips the findViewById lookups
     * when it reuses a view.
     */
    class Hondle {
        public TextView tv_weizhi;
        public View ll_detail;
        public TextView tv_zhuangxie_type;
        public TextView tv_time;
        public SimpleDraweeView iv_main_driver_head;
        public TextView tv_main_driver;
        public View iv_phone;
        public View iv_yiwancheng;
        public View iv_yizanting;
        public View ll_caogaoVis;
        public Button btn_edit;
        public Button btn_delete;
    }

}
