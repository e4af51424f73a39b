/*
 * Load callback for TTNativeExpressAdLoaderV2. It forwards load errors to the loader's interaction
 * listener and stores a non-empty batch in the loader's adList.
 */
package com.brilano.book.ui.adunion;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.brilano.book.utils.FP;

import tv.athena.klog.api.KLog;

import java.util.List;

class AdLoadListener implements TTAdNative.NativeExpressAdListener {
    TTNativeExpressAdLoaderV2 loader;

    @Override
    public void onError(int errCode, String msg) {
        if (loader.interactionListener != null) {
            loader.interactionListener.onAdError(errCode, msg);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        KLog.info("TTNativeExpressAdLoaderV2",
                "onNativeExpressAdLoad, ads size=%s", FP.size(ads));

        if (FP.size(ads)  <= 0) return;

        loader.adList = ads;
        // A render is started only when a render listener exists and the loader is still flagged
        // loading. loadAd then takes its adList branch, renders the first ad and clears that flag.
        if (loader.renderListener != null && loader.loading) {
            loader.loadAd();
        }
    }
}
