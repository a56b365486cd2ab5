/*
 * Stand-in for the ad SDK's image type (com.bytedance.sdk.openadsdk), which no registry serves.
 */
package com.bytedance.sdk.openadsdk;

public interface TTImage {

    boolean isValid();

    String getImageUrl();
}
