/*
 * Stand-in for the ad SDK's manager (com.bytedance.sdk.openadsdk), which no registry serves.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** The placeholder ads need no permission, so nothing is asked. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
