/*
 * Stand-in for the GDT (Tencent ads) SDK: a reward video that loads at once, valid for EXPIRE_MILLIS,
 * and plays with nothing drawn and no sound: shown, it reports onADShow and onADExpose, then after
 * PLAY_MILLIS the reward, the end of play and the close, in the order the SDK reports them. It plays once.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class RewardVideoAD {
    /** How long the video "plays". */
    static final long PLAY_MILLIS = 5000;
    /** How long a loaded video may wait to be shown. */
    static final long EXPIRE_MILLIS = 30 * 60 * 1000;

    private final RewardVideoADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        main.post(() -> {
            expireTimestamp = SystemClock.elapsedRealtime() + EXPIRE_MILLIS;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        if (shown || expireTimestamp == 0) {
            return;
        }
        shown = true;
        main.post(() -> {
            listener.onADShow();
            listener.onADExpose();
        });
        main.postDelayed(() -> {
            listener.onReward();
            listener.onVideoComplete();
            listener.onADClose();
        }, PLAY_MILLIS);
    }
}
