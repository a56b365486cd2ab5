/*
 * Stand-in for the ad SDK's dislike chooser (com.bytedance.sdk.openadsdk), which no registry
 * serves; only the members the app calls. PlaceholderAds.Dislike implements it.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }

    void setDislikeInteractionCallback(DislikeInteractionCallback callback);

    void showDislikeDialog();
}
