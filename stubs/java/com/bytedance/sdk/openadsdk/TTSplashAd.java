/*
 * Stand-in for the ad SDK's splash ad type (com.bytedance.sdk.openadsdk), which no registry
 * serves; only the members the app calls. PlaceholderAds.Splash implements it.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    View getSplashView();

    /** The app counts down itself, so the ad does not time out on its own. */
    void setNotAllowSdkCountdown();

    void setSplashInteractionListener(AdInteractionListener listener);

    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener listener);
}
