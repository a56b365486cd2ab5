/*
 * The constructor stores the context, tag and listener, builds one ad loader, and for type 1 or 2
 * at once either loads its ad or reports completion; other types do nothing until loadListAd is
 * called. Each load method takes the first returned ad, sets its interaction listener, then shows
 * or renders it, and routes load errors and render failures to the same callbacks as closing.
 * canShow rereads both settings on every call, so a change applies to the next load.
 */
package com.allefen.huoyun.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.allefen.huoyun.IInterface.IBannerLiu;
import com.allefen.huoyun.IInterface.IChuanShanJiaOver;
import com.allefen.huoyun.base.BaseApplication;
import com.allefen.huoyun.view.DislikeDialog;
import com.allefen.libslibrary.ChuanShanJiaBean;
import com.allefen.libslibrary.TTAdManagerHolder;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * 穿山甲广告工具。type 1：全屏视频，关闭后回调 onOver；type 2：插屏，关闭后回调 onOver；
 * type 4：只用 loadListAd 加载 Banner。
 * 广告只在 "is_show_chuanshanjia" 打开且不是第一次打开 app 时加载，否则 type 1、2 直接回调
 * onOver(0, tag)，Banner 回调 onDrawLiuError。看完广告后 code 为 1，没有广告时为 0。
 */
public class TTAdNativeUtil {

    /**
     * Used both to build the loader and, cast to Activity, to show ads, so types 1 and 2 need an
     * Activity here.
     */
    private Context mContext;
    private String tag;
    private IChuanShanJiaOver listener;
    private TTAdNative mTTAdNative;

    public TTAdNativeUtil(Context context, int type, String tag, IChuanShanJiaOver listener) {
        this.mContext = context;
        this.tag = tag;
        this.listener = listener;
        // Built for every type, since loadListAd uses it after the constructor.
        this.mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
        if (type == 1) {
            if (canShow()) {
                loadFullScreenVideoAd();
            } else {
                over(0);
            }
        } else if (type == 2) {
            if (canShow()) {
                loadChaPingAd();
            } else {
                over(0);
            }
        }
    }

    private boolean canShow() {
        // Ads need the switch key true and the first-launch key false; both default to false, so
        // with nothing stored no ad loads.
        boolean isFirst = BaseApplication.mSettings.getBoolean(HYContent.ISFirst, false);
        return BaseApplication.mSettings.getBoolean("is_show_chuanshanjia", false) && !isFirst;
    }

    private void over(int code) {
        // A null listener makes every result silent rather than failing.
        if (listener != null) {
            listener.onOver(code, tag);
        }
    }

    /**
     * 全屏视频广告，看完、跳过都在关闭时回调
     */
    private void loadFullScreenVideoAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ChuanShanJiaBean.QUAN_PING_ID)
                .build();
        // A load error reports code 0 so the caller is not left waiting.
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                over(0);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        over(1);
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                // The ad is shown as soon as it loads, without waiting for
                // onFullScreenVideoCached; only closing reports, while complete, skip and bar
                // clicks report nothing.
                ad.showFullScreenVideoAd((Activity) mContext, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, null);
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    /**
     * 插屏广告，渲染成功后弹出，关闭时回调
     */
    private void loadChaPingAd() {
        // Asks for one 300 by 300 express view.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ChuanShanJiaBean.CHAN_PING_ID)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 300)
                .build();
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                over(0);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list counts as a failure and reports 0.
                if (ads == null || ads.isEmpty()) {
                    over(0);
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                // Showing waits for onRenderSuccess; a render failure reports 0 and dismissal
                // reports 1.
                ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        over(1);
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        over(0);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        ad.showInteractionExpressAd((Activity) mContext);
                    }
                });
                // render leads to the render callbacks, so the listener above must be attached
                // first.
                ad.render();
            }
        });
    }

    /**
     * Banner 广告，宽度单位 dp，高度随广告。成功时把广告 View 交给 onDrawLiuSuccess，
     * 用户选了“不喜欢”的原因时回调 onCloseBanner。
     */
    public void loadListAd(String codeId, int expressViewWidth, IBannerLiu bannerLiu) {
        // With ads off the banner fails at once, taking the same caller path as a load error.
        if (!canShow()) {
            bannerLiu.onDrawLiuError();
            return;
        }
        // The 0 passed as height is what leaves the height to the ad.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, 0)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                bannerLiu.onDrawLiuError();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    bannerLiu.onDrawLiuError();
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        bannerLiu.onDrawLiuError();
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The rendered view reaches the caller only on render success, never from
                        // the load callback.
                        bannerLiu.onDrawLiuSuccess(view);
                    }
                });
                // The dislike dialog is built from the ad's filter words and attached before
                // render; picking one only tells the caller to close the banner, nothing is
                // removed here.
                DislikeDialog dislikeDialog = new DislikeDialog(mContext, ad.getFilterWords());
                dislikeDialog.setOnDislikeItemClick(filterWord -> bannerLiu.onCloseBanner());
                ad.setDislikeDialog(dislikeDialog);
                ad.render();
            }
        });
    }
}
