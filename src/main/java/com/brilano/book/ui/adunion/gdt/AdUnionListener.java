/*
 * Implements every callback of the GDT native express ad listener with an empty body, except
 * onNoAD, which logs the error message. A loader extends it and overrides only the callbacks it
 * reacts to, so it needs no code for events it ignores.
 */
package com.brilano.book.ui.adunion.gdt;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

import tv.athena.klog.api.KLog;

/**
 * The GDT express ad callbacks doing nothing but log a missing ad; a loader overrides those it
 * acts on.
 */
public class AdUnionListener implements NativeExpressAD.NativeExpressADListener {

    @Override
    public void onADLoaded(List<NativeExpressADView> views) { }

    @Override
    public void onRenderFail(NativeExpressADView view) { }

    @Override
    public void onRenderSuccess(NativeExpressADView view) { }

    @Override
    public void onADExposure(NativeExpressADView view) { }

    @Override
    public void onADClicked(NativeExpressADView view) { }

    @Override
    public void onADClosed(NativeExpressADView view) { }

    @Override
    public void onADLeftApplication(NativeExpressADView view) { }

    @Override
    public void onADOpenOverlay(NativeExpressADView view) { }

    @Override
    public void onADCloseOverlay(NativeExpressADView view) { }

    @Override
    public void onNoAD(AdError error) {
        // A null error logs the word null instead of throwing, because the message is read only
        // when the error is present.
        KLog.info("AdUnionListener", "onNoAD: " + (error == null ? null : error.getErrorMsg()));
    }
}
