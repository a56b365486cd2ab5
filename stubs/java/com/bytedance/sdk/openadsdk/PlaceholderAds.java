/*
 * The ad SDK stand-in's only ad: a plain placeholder, a solid amber view with the word 广告 (no ad
 * service is rebuilt). Express ads render it and report show, click and the dislike choice made
 * at their close mark; interstitials show it in a dialog that the mark closes; the splash shows
 * it; the full-screen video shows it for VIDEO_MILLIS, then reports complete and closed.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.dislike.TTDislikeDialogAbstract;

import java.util.Arrays;
import java.util.List;

/**
 * Every ad here is built from one local view instead of content fetched from the ad service, and
 * its callbacks come only from view attachment, clicks, dialog dismissal and main-thread timers.
 */
final class PlaceholderAds {

    static final int VIDEO_MILLIS = 2000;
    static final int SPLASH_MILLIS = 5000;
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlaceholderAds() {
    }

    /** The solid view with the word 广告; width and height are layout sizes. */
    static FrameLayout view(Context context, int width, int height) {
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(0xFFFFE082);
        frame.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        TextView word = new TextView(context);
        word.setText("广告");
        word.setTextColor(0xFF4E342E);
        word.setTextSize(20);
        word.setGravity(Gravity.CENTER);
        int pad = dp(context, 16);
        word.setPadding(pad, pad, pad, pad);
        frame.addView(word, new FrameLayout.LayoutParams(MATCH, MATCH));
        return frame;
    }

    static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Runs once, when the view first reaches a window: that is when an ad counts as shown. */
    static void onFirstShow(View view, final Runnable shown) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                shown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    static class Express implements TTNativeExpressAd {
        private final Context context;
        private final AdSlot slot;
        /**
         * Every ad gets these same two reasons, whereas the SDK supplies the dislike reasons with
         * the ad it serves.
         */
        private final List<FilterWord> filterWords = Arrays.asList(new FilterWord("不感兴趣"), new FilterWord("重复出现"));
        private FrameLayout view;
        private ExpressAdInteractionListener listener;
        private TTDislikeDialogAbstract dislikeDialog;
        private Dislike dislike;
        private Dialog interstitial;

        Express(Context context, AdSlot slot) {
            this.context = context;
            this.slot = slot;
        }

        @Override
        public void render() {
            // In the SDK, rendering can fail and report that failure; here it always reports
            // success. The success is posted to the main thread with the slot's requested size in
            // dp, which is 0 when the slot set none.
            MAIN.post(() -> {
                View v = getExpressAdView();
                if (listener != null) {
                    listener.onRenderSuccess(v, slot.expressWidth, slot.expressHeight);
                }
            });
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public View getExpressAdView() {
            if (view == null) {
                view = PlaceholderAds.view(context, slot.expressWidth > 0 ? dp(context, slot.expressWidth) : MATCH,
                        slot.expressHeight > 0 ? dp(context, slot.expressHeight) : WRAP);
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAdClicked(v, getInteractionType());
                    }
                });
                onFirstShow(view, () -> {
                    if (listener != null) {
                        listener.onAdShow(view, getInteractionType());
                    }
                });
                TextView close = new TextView(context);
                close.setText("×");
                close.setTextSize(18);
                close.setTextColor(0xFFFFFFFF);
                close.setBackgroundColor(0xFF6D4C41);
                close.setPadding(dp(context, 8), 0, dp(context, 8), 0);
                close.setOnClickListener(v -> onClose());
                view.addView(close, new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP | Gravity.END));
            }
            return view;
        }

        /** The close mark ends an interstitial; on other ads it asks why the user dislikes it. */
        private void onClose() {
            if (interstitial != null) {
                interstitial.dismiss();
            } else if (dislikeDialog != null) {
                dislikeDialog.show();
            } else if (dislike != null) {
                dislike.showDislikeDialog();
            }
        }

        @Override
        public int getImageMode() {
            return TTAdConstant.IMAGE_MODE_LARGE_IMG;
        }

        @Override
        public int getInteractionType() {
            return TTAdConstant.INTERACTION_TYPE_BROWSER;
        }

        /** The placeholder downloads nothing. */
        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        @Override
        public List<FilterWord> getFilterWords() {
            return filterWords;
        }

        @Override
        public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
            this.dislikeDialog = dialog;
        }

        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
            dislike = new Dislike(activity, filterWords);
            dislike.setDislikeInteractionCallback(callback);
        }

        /** A single placeholder has nothing to slide to. */
        @Override
        public void setSlideIntervalTime(int intervalMillis) {
        }

        @Override
        public void showInteractionExpressAd(Activity activity) {
            View v = getExpressAdView();
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(v, v.getLayoutParams());
            dialog.setOnDismissListener(d -> {
                interstitial = null;
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            });
            interstitial = dialog;
            dialog.show();
        }

        @Override
        public void destroy() {
            if (interstitial != null) {
                interstitial.dismiss();
            }
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    static class Dislike implements TTAdDislike {
        private final Activity activity;
        private final List<FilterWord> words;
        private DislikeInteractionCallback callback;

        Dislike(Activity activity, List<FilterWord> words) {
            this.activity = activity;
            this.words = words;
        }

        @Override
        public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void showDislikeDialog() {
            final String[] names = new String[words.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = words.get(i).getName();
            }
            new AlertDialog.Builder(activity)
                    .setItems(names, (d, which) -> {
                        if (callback != null) {
                            callback.onSelected(which, names[which]);
                        }
                    })
                    .setOnCancelListener(d -> {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    })
                    .show();
        }
    }

    static class Splash implements TTSplashAd {
        private final Context context;
        private View view;
        private AdInteractionListener listener;
        private boolean sdkCountdown = true;

        Splash(Context context) {
            this.context = context;
        }

        @Override
        public View getSplashView() {
            if (view == null) {
                view = PlaceholderAds.view(context, MATCH, MATCH);
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAdClicked(v, getInteractionType());
                    }
                });
                onFirstShow(view, () -> {
                    if (listener == null) {
                        return;
                    }
                    listener.onAdShow(view, getInteractionType());
                    if (sdkCountdown) {
                        MAIN.postDelayed(() -> listener.onAdTimeOver(), SPLASH_MILLIS);
                    }
                });
            }
            return view;
        }

        @Override
        public void setNotAllowSdkCountdown() {
            sdkCountdown = false;
        }

        @Override
        public void setSplashInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public int getInteractionType() {
            return TTAdConstant.INTERACTION_TYPE_BROWSER;
        }

        /** The placeholder downloads nothing. */
        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }
    }

    static class FullScreenVideo implements TTFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener listener;

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        /** The placeholder downloads nothing. */
        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        /** Back skips the video; either way the close is reported after. */
        @Override
        public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            View video = PlaceholderAds.view(activity, MATCH, MATCH);
            video.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            });
            dialog.setContentView(video);
            final boolean[] complete = {false};
            final Runnable end = () -> {
                complete[0] = true;
                if (listener != null) {
                    listener.onVideoComplete();
                }
                dialog.dismiss();
            };
            dialog.setOnDismissListener(d -> {
                MAIN.removeCallbacks(end);
                if (listener != null) {
                    if (!complete[0]) {
                        listener.onSkippedVideo();
                    }
                    listener.onAdClose();
                }
            });
            dialog.show();
            if (listener != null) {
                listener.onAdShow();
            }
            // A served video lasts as long as its content. This one always ends VIDEO_MILLIS (2000
            // ms) after showing, unless the dialog is dismissed first.
            MAIN.postDelayed(end, VIDEO_MILLIS);
        }
    }
}
