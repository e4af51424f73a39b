/* Stand-in for the AdMobGen ad SDK: a native request that fills no ad (onADFailed). */
package cn.ixdania.admobgensdk.ad.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenNativeListener;

public class ADMobGenNative {
    private ADMobGenNativeListener listener;

    public ADMobGenNative(Activity activity, int adIndex) {
    }

    public void setListener(ADMobGenNativeListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores count; posts onADFailed unless the listener has been cleared by then.
     */
    public void loadAd(int count) {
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
