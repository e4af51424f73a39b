package cn.ixdania.admobgensdk.mobvsita.adapter;

import android.app.Activity;

import cn.ixdania.admobgensdk.entity.IADMobGenInterstitial;

import com.mintegral.msdk.out.MTGInterstitialHandler;

public class InterstitialAdapter implements IADMobGenInterstitial {

    private MTGInterstitialHandler handler;
    private boolean shown;

    public InterstitialAdapter(MTGInterstitialHandler handler) {
        this.handler = handler;
    }

    @Override
    public void show(Activity activity) {
        // Finishing activities are skipped too. Unlike the video adapters, show is not gated on a
        // readiness check.
        if(activity == null || activity.isFinishing() || handler == null) {
            return;
        }

        if(hasShown() || hasExpired()) {
            return;
        }

        // Marked shown before show() is called, so the ad is shown at most once even if show()
        // fails.
        shown = true;
        handler.show();
    }

    @Override
    public boolean hasShown() {
        return shown;
    }

    @Override
    public boolean hasExpired() {
        return false;
    }
}
