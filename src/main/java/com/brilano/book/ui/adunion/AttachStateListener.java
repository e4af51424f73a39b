/*
 * Watches a view's window attachment for TTNativeExpressAdLoader, logging both events and starting
 * the 20 second ad removal timer when the view detaches.
 */
package com.brilano.book.ui.adunion;

import android.util.Pair;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import tv.athena.klog.api.KLog;

class AttachStateListener implements View.OnAttachStateChangeListener {
    TTNativeExpressAdLoader loader;

    @Override
    public void onViewAttachedToWindow(View v) {
        KLog.info("TTNativeExpressAdLoader", "Attached, view=%s", v);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        KLog.info("TTNativeExpressAdLoader", "Detached, view=%s", v);
        // A timer starts only if the tag is still a bare ad. The tag is then replaced by a Pair of
        // the ad and the timer's Disposable, so a second detach starts no second timer.
        if (v.getTag() instanceof TTNativeExpressAd) {
            KLog.info("TTNativeExpressAdLoader", "getTag=%s", v.getTag());
            TTNativeExpressAd ad = (TTNativeExpressAd) v.getTag();
             v.setTag(new Pair<>(ad, loader.scheduleRemoveTimer(
                    v, ad)));
        }
    }
}
