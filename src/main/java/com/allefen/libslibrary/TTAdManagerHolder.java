/*
 * Keeps one lazily created TTAdManager in a static field. get creates it on first call, and init
 * only forces that creation, so callers may use either first.
 */
package com.allefen.libslibrary;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * 穿山甲 SDK 的唯一入口。get() 在没有 init 时也会先初始化，所以从不返回 null。
 */
public class TTAdManagerHolder {

    private static TTAdManager sManager;

    public static TTAdManager get() {
        if (sManager == null) {
            sManager = new TTAdManager();
        }
        return sManager;
    }

    public static void init(Context context) {
        get();
    }
}
