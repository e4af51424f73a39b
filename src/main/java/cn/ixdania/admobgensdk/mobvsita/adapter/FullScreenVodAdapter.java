/*
 * Wraps an MTGInterstitialVideoHandler as a full-screen video ad that plays at most once.
 * showFullScreenVod needs a non-null activity, a handler that is present and ready, and an ad not
 * yet shown, and only then calls the handler's show. hasExpired always returns false, so only the
 * shown flag limits playback, and release drops the handler so later show calls do nothing.
 */
package cn.ixdania.admobgensdk.mobvsita.adapter;

import android.app.Activity;

import cn.ixdania.admobgensdk.ad.fullscreenvod.IADMobGenFullScreenVod;
import cn.ixdania.admobgensdk.ad.listener.SimpleADMobGenFullScreenVodAdListener;

import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

public class FullScreenVodAdapter implements IADMobGenFullScreenVod {
    private MTGInterstitialVideoHandler handler;
    private boolean shown;
    private SimpleADMobGenFullScreenVodAdListener listener;

    public FullScreenVodAdapter(MTGInterstitialVideoHandler handler) {
        this.handler = handler;
    }

    @Override
    public void showFullScreenVod(Activity activity) {
        if(activity != null && handler != null && !hasShown() && !hasExpired() && handler.isReady()) {
            // The flag is set before show is called, so a second call returns early even if the
            // first display never appears.
            shown = true;
            handler.show();
        }
    }

    @Override
    public boolean hasShown() {
        return shown;
    }

    @Override
    public boolean hasExpired() {
        return false;
    }

    public void release() {
        listener = null;
        if(handler != null) {
            handler = null;
        }
    }
}
