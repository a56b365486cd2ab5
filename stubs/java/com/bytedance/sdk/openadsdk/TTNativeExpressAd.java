/*
 * Stand-in for the ad SDK's express ad type (com.bytedance.sdk.openadsdk), which no registry
 * serves; only the members the app calls. PlaceholderAds.Express implements it.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.dislike.TTDislikeDialogAbstract;

import java.util.List;

public interface TTNativeExpressAd {

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** For interstitial ads, which also report when they close. */
    interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    void render();

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    View getExpressAdView();

    int getImageMode();

    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener listener);

    List<FilterWord> getFilterWords();

    void setDislikeDialog(TTDislikeDialogAbstract dialog);

    void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback);

    void setSlideIntervalTime(int intervalMillis);

    void showInteractionExpressAd(Activity activity);

    void destroy();
}
