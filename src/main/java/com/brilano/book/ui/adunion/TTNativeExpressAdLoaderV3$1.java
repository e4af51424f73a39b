package com.brilano.book.ui.adunion;

import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.brilano.book.core.adunion.AdUnionType;

import java.util.Date;
import java.util.List;

import tv.athena.klog.api.KLog;

/**
 * SDK load callback for the express loader. loader must be set before the SDK calls back.
 */
class TTNativeExpressAdLoaderV3$1 implements TTAdNative.NativeExpressAdListener {
    TTNativeExpressAdLoaderV3 loader;

    @Override
    public void onError(int code, String message) {
        KLog.warn(loader.logTag,"loadNativeExpressAd error: code=%d,message=%s",code,message);
        // A failed load shows the fallback image in place of any earlier ad.
        ImageView defaultIv = AdFallbackImage.INSTANCE.createImageView(loader.activity, (int) new Date().getTime());
        loader.adContainer.removeAllViews();
        loader.adContainer.addView(defaultIv);
        AdReporter.reportError(String.valueOf(code),
                String.valueOf(AdUnionType.TTNET_UNION.getType()),
                message);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // An empty result leaves the current ad and the container untouched.
        if (ads == null || ads.size() == 0) {
            KLog.debug(loader.logTag, "onNativeExpressAdLoad, null or size=0");
            return;
        }
        // The previous ad is destroyed before the new one replaces it, so at most one ad is bound.
        loader.destroyAd();
        KLog.info(loader.logTag, "onNativeExpressAdLoad, size=%s", ads.size());
        loader.adShown = false;
        // Only the first ad is used. Removing it changes the list the SDK passed in.
        loader.currentAd = ads.remove(0);
        loader.bindAd(loader.currentAd);
    }
}
