/*
 * Stand-in for the Pangle (TT) ad SDK, which can't be had here: every request but a reward video fills
 * no ad and answers onError on the main thread, as the SDK does when it has none; a reward video loads
 * at once and plays with nothing drawn (PlayedRewardVideoAd).
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative {
    /** The code the stand-in answers every request with: no ad filled. */
    public static final int NO_FILL = 20001;
    private static final String NO_AD = "no ad (stand-in SDK)";

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface BannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    private static void noAd(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onRewardVideoAdLoad(new PlayedRewardVideoAd());
            listener.onRewardVideoCached();
        });
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        noAd(() -> listener.onError(NO_FILL, NO_AD));
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        noAd(() -> listener.onError(NO_FILL, NO_AD));
    }

    public void loadBannerAd(AdSlot slot, BannerAdListener listener) {
        noAd(() -> listener.onError(NO_FILL, NO_AD));
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeoutMillis) {
        noAd(() -> listener.onError(NO_FILL, NO_AD));
    }
}
