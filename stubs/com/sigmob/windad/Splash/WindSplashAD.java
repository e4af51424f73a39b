/* Stand-in for the Sigmob WindAd SDK: a splash ad that fills no ad (onSplashAdFailToPresent). */
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;

public class WindSplashAD {
    public WindSplashAD(Activity activity, ViewGroup container, WindSplashAdRequest request, WindSplashADListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onSplashAdFailToPresent(WindAdError.ERROR_SIGMOB_AD_NO_FILL, request.getPlacementId()));
    }
}
