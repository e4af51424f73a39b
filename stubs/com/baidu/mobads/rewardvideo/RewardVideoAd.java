/* Stand-in for the Baidu Mobads SDK: a reward video that fills no ad (onAdFailed on each load). */
package com.baidu.mobads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardVideoAd {
    public interface RewardVideoAdListener {
        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);
    }

    private final RewardVideoAdListener listener;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed("no ad (stand-in SDK)"));
    }

    /**
     * Always false in this stub; the Baidu SDK answers true once a loaded video can be shown.
     */
    public boolean isReady() {
        return false;
    }

    public void show() {
    }

    public void resume() {
    }

    public void pause() {
    }
}
