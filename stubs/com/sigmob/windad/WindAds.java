/* Stand-in for the Sigmob WindAd SDK: the SDK's start-up (nothing to start: no network here). */
package com.sigmob.windad;

import android.content.Context;

public final class WindAds {
    private static final WindAds INSTANCE = new WindAds();

    private WindAds() {
    }

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    public void setDebugEnable(boolean debug) {
    }

    public void setUserGDPRConsentStatus(WindConsentStatus status) {
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        return true;
    }
}
