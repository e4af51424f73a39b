/* Stand-in for the AdMobGen ad SDK: a reward video request that fills no ad (onADFailed). */
package cn.ixdania.admobgensdk.ad.rewardvod;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.ixdania.admobgensdk.ad.listener.SimpleADMobGenRewardVodAdListener;

public class ADMobGenRewardVod {
    private SimpleADMobGenRewardVodAdListener listener;

    public ADMobGenRewardVod(Activity activity, int adIndex) {
    }

    public void setListener(SimpleADMobGenRewardVodAdListener listener) {
        this.listener = listener;
    }

    /**
     * Posts onADFailed to the main looper, skipped if no listener is set by then.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onADFailed("no ad (stand-in SDK)");
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
