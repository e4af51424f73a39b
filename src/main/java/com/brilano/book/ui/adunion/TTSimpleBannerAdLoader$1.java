package com.brilano.book.ui.adunion;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;

import tv.athena.klog.api.KLog;

/**
 * showOnLoad decides whether a loaded banner is shown at once or only pooled.
 */
class TTSimpleBannerAdLoader$1 implements TTAdNative.BannerAdListener {

    TTSimpleBannerAdLoader loader;
    boolean showOnLoad;

    @Override
    public void onError(int code, String message) {
        KLog.error("TTSimpleBannerAdLoader", "load error : " + code + ", " + message, null);
        // The container is only cleared when this load was meant to be shown.
        if (showOnLoad) {
            loader.container.removeAllViews();
        }
    }

    @Override
    public void onBannerAdLoad(TTBannerAd bannerAdView) {
        if (bannerAdView == null) {
            return;
        }
        // Added at the tail while showNextBanner takes the head, so an older pooled banner is
        // shown first.
        loader.adPool.add(bannerAdView);
        if (showOnLoad) {
            loader.showNextBanner();
        }
    }
}
