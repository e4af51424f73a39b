/* Stand-in for the AdMobGen ad SDK: a splash view that fills no ad (onADFailed). */
package cn.ixdania.admobgensdk.ad.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenSplashAdListener;

public class ADMobGenSplashView extends FrameLayout {
    private ADMobGenSplashAdListener listener;

    public ADMobGenSplashView(Activity activity, double heightScale, Integer adIndex) {
        super(activity);
    }

    public void setListener(ADMobGenSplashAdListener listener) {
        this.listener = listener;
    }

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
