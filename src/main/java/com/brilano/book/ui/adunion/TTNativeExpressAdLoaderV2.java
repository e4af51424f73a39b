/*
 * Loads TT SDK express ads for a caller driven by listeners. If adList holds ads, loadAd renders
 * the first one; if not, it requests a batch through the stored load listener and sets loading.
 * When the batch arrives, that listener stores it and calls loadAd again, so the render follows
 * the request. A successful render passes the ad view to renderListener, while clicks, impressions
 * and errors go to interactionListener. After either render outcome the batch moves to
 * renderedAds, and onDestroy, at the ON_DESTROY lifecycle event, destroys both lists.
 */
package com.brilano.book.ui.adunion;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressView;
import com.brilano.book.core.adunion.base.TTNETUnionAdType;
import com.brilano.book.utils.FP;

import tv.athena.klog.api.KLog;

import java.util.ArrayList;
import java.util.List;

public class TTNativeExpressAdLoaderV2 implements LifecycleObserver, AdUnionListener {

    private AdSlot adSlot;
    private TTAdNative adNative;
    /**
     * Package-private so the load listener can check it before asking loadAd to render an arriving
     * batch.
     */
    NativeAdViewListener renderListener;
    /**
     * Package-private so the load listener can forward load errors to it.
     */
    AdEventListener interactionListener;
    /**
     * Batch waiting to render. The load listener replaces the whole list with each new batch, and
     * only its first ad is ever rendered.
     */
    List<TTNativeExpressAd> adList = new ArrayList<>();
    /**
     * Ads of the batches already rendered, successfully or not, kept for onDestroy to destroy.
     */
    private final List<TTNativeExpressAd> renderedAds = new ArrayList<>();
    private FragmentActivity activity;
    /**
     * True from a request until the next render starts. The load listener renders an arriving
     * batch only while this is set.
     */
    boolean loading;
    private TTAdNative.NativeExpressAdListener adLoadListener;

    private void bindAdListeners(TTNativeExpressAd ad) {
        // A null ad gets no listeners and is otherwise ignored.
        if (ad == null) return;
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                KLog.info("TTNativeExpressAdLoaderV2", "onAdClicked：");
                if (interactionListener != null) {
                    interactionListener.onAdClick(
                            TTNETUnionAdType.TTNativeExpressAd.getType(),
                            TTNETUnionAdType.TTNativeExpressAd.getSubType());
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                KLog.info("TTNativeExpressAdLoaderV2", "onAdShow：");
                if (interactionListener != null) {
                    interactionListener.onAdShow(
                            TTNETUnionAdType.TTNativeExpressAd.getType(),
                            TTNETUnionAdType.TTNativeExpressAd.getSubType());
                }
            }

            @Override
            public void onRenderFail(NativeExpressView nativeExpressView, String s, int i) {
                KLog.info("TTNativeExpressAdLoaderV2", "onRenderFail：");
                if (interactionListener != null) {
                    // Render failures reach the caller as (code, message), swapped from the SDK's
                    // (message, code) order.
                    interactionListener.onAdError(i, s);
                }
                // adList is moved to renderedAds after either render outcome, so the next loadAd
                // requests fresh ads instead of rendering the same one again.
                if (adList != null) renderedAds.addAll(adList);
                if (adList != null) adList.clear();
            }

            @Override
            public void onRenderSuccess(NativeExpressView nativeExpressView, float v, float v1) {
                KLog.info("TTNativeExpressAdLoaderV2", "onRenderSuccess：");
                if (renderListener != null) {
                    // The SDK's reported width and height (v, v1) are not passed on; the caller
                    // receives only the view.
                    renderListener.onAdViewRendered(nativeExpressView);
                }
                if (adList != null) renderedAds.addAll(adList);
                if (adList != null) adList.clear();
            }
        });
        // 4：下载类广告
        if (ad.getInteractionType() != 4) {
            return;
        }
        //可选，下载监听设置
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                KLog.info("TTNativeExpressAdLoaderV2", "onIdle:");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                KLog.info("TTNativeExpressAdLoaderV2", "onDownloadActive:" );
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                KLog.info("TTNativeExpressAdLoaderV2", "onDownloadPaused:");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                KLog.info("TTNativeExpressAdLoaderV2", "onDownloadFailed:");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                KLog.info("TTNativeExpressAdLoaderV2", "onInstalled:");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                KLog.info("TTNativeExpressAdLoaderV2", "onDownloadFinished:");
            }
        });
    }

    /**
     * Without adSlot and adNative, and with no ads held, this does nothing and leaves loading
     * unchanged.
     */
    final void loadAd() {
        if (FP.size(adList) > 0) {
            KLog.info("TTNativeExpressAdLoaderV2", "realLoadAdView:");
            // Example: with a batch of 3 ads, only the first is rendered. Its render callback
            // moves all 3 to renderedAds, so the next loadAd requests a new batch and the other
            // two are never shown.
            TTNativeExpressAd ad = adList.get(0);
            bindAdListeners(ad);
            ad.render();
            // The flag is cleared as soon as the render starts, before any render callback
            // arrives.
            loading = false;
        } else if (adSlot != null && adNative != null) {
            adNative.loadNativeExpressAd(adSlot, adLoadListener);
            loading = true;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Destroys every ad still held, including unrendered ones from the last batch and the
        // batches already rendered, then drops the activity reference.
        KLog.debug("TTNativeExpressAdLoaderV2", "onDestroy, mAdList size=%d", adList.size());
        for (TTNativeExpressAd ad : adList) {
            ad.destroy();
        }
        adList.clear();
        for (TTNativeExpressAd ad : renderedAds) {
            ad.destroy();
        }
        renderedAds.clear();
        activity = null;
    }
}
