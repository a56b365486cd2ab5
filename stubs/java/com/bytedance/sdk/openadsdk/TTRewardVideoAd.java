/*
 * Stand-in for the ad SDK's reward video ad type (com.bytedance.sdk.openadsdk), which no registry
 * serves; only the member the app calls. The app never loads one.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTRewardVideoAd {

    void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName);
}
