/*
 * Stand-in for the Pangle (TT) ad SDK: the reward video a load hands out. It plays with nothing drawn
 * and no sound: shown, it reports onAdShow, then after PLAY_MILLIS the end of play, the verified reward
 * and the close, in the order the SDK reports them. It plays once.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

final class PlayedRewardVideoAd implements TTRewardVideoAd {
    /** How long the video "plays". */
    static final long PLAY_MILLIS = 5000;

    private RewardAdInteractionListener listener;
    private boolean shown;

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        if (shown || listener == null) {
            return;
        }
        shown = true;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onAdShow);
        main.postDelayed(() -> {
            listener.onVideoComplete();
            listener.onRewardVerify(true, 0, "");
            listener.onAdClose();
        }, PLAY_MILLIS);
    }
}
