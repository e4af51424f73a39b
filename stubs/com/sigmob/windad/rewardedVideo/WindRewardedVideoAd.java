/* Stand-in for the Sigmob WindAd SDK: a reward video that fills no ad (onVideoAdLoadError). */
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;

public final class WindRewardedVideoAd {
    private static final WindRewardedVideoAd INSTANCE = new WindRewardedVideoAd();
    private WindRewardedVideoAdListener listener;

    private WindRewardedVideoAd() {
    }

    public static WindRewardedVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Every load posts a no-fill error, unlike the real SDK, which fetches an ad and may report
     * success.
     */
    public void loadAd(WindAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onVideoAdLoadError(WindAdError.ERROR_SIGMOB_AD_NO_FILL, request.getPlacementId());
            }
        });
    }

    public boolean isReady(String placementId) {
        return false;
    }

    public void show(Activity activity, WindAdRequest request) {
    }
}
