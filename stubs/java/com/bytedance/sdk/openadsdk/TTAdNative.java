/*
 * Stand-in for the ad SDK's loader (com.bytedance.sdk.openadsdk), which no registry serves: an ad
 * service is not rebuilt. Every load answers, on the main thread, with plain placeholder ads (a
 * solid view with the word 广告), so that the app's ad paths run.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener) {
        main.post(() -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) {
                ads.add(new PlaceholderAds.Express(context, slot));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        main.post(() -> {
            listener.onFullScreenVideoAdLoad(new PlaceholderAds.FullScreenVideo());
            listener.onFullScreenVideoCached();
        });
    }

    /** The placeholder is at hand at once, so the timeout never passes. */
    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeoutMillis) {
        main.post(() -> listener.onSplashAdLoad(new PlaceholderAds.Splash(context)));
    }
}
