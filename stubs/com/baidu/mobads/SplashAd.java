/* Stand-in for the Baidu Mobads SDK: a splash ad that fills no ad (onAdFailed). */
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
    public SplashAd(Context context, ViewGroup container, SplashLpCloseListener listener, String placeId, boolean canClick) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed("no ad (stand-in SDK)"));
    }
}
