package com.brilano.book.ui.adunion.gdt;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

import tv.athena.klog.api.KLog;

/**
 * The GDT express ad callbacks, each logged; a loader overrides those it acts on.
 */
public class AdUnionListener implements NativeExpressAD.NativeExpressADListener {
    private static final String TAG = "AdUnionListener";

    @Override
    public void onADLoaded(List<NativeExpressADView> views) {
        KLog.info(TAG, "onADLoaded");
    }

    @Override
    public void onRenderFail(NativeExpressADView view) {
        KLog.info(TAG, "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView view) {
        KLog.info(TAG, "onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView view) {
        KLog.info(TAG, "onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView view) {
        KLog.info(TAG, "onADClicked");
    }

    @Override
    public void onADClosed(NativeExpressADView view) {
        KLog.info(TAG, "onADClosed");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView view) {
        KLog.info(TAG, "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView view) {
        KLog.info(TAG, "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView view) {
        KLog.info(TAG, "onADCloseOverlay");
    }

    @Override
    public void onNoAD(AdError error) {
        KLog.info(TAG, "onNoAD: " + (error == null ? null : error.getErrorMsg()));
    }
}
