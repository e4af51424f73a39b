/*
 * Requests one native express ad from the GDT SDK, using the app's GDT app id and the
 * left-picture, right-text slot. The ad goes into a FrameLayout that serves as the whole content
 * view. This activity is the SDK's listener: onADLoaded puts the first returned view in the
 * container and renders it, and onADClosed removes that view. Every other callback only logs or
 * does nothing. All returned views are kept in adViews so that onDestroy can destroy them.
 */
package com.brilano.book.ui.setting.ad;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.brilano.book.core.adunion.AdUnionType;
import com.brilano.book.core.adunion.base.GDTUnionAdType;

import java.util.List;

import tv.athena.klog.api.KLog;

/**
 * 原生模板广告展示Activity: loads one GDT native express ad (left picture, right text) and shows it.
 */
public class GDTNativeExpressDemoActivity extends Activity implements NativeExpressAD.NativeExpressADListener {

    FrameLayout adContainer;
    List<NativeExpressADView> adViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adContainer = new FrameLayout(this);
        setContentView(adContainer);
        // Requests an ad size of 340 by 240; loadAD(1) asks for a single ad.
        new NativeExpressAD(this, new ADSize(340, 240), AdUnionType.GDT_UNION.getAppId(),
                GDTUnionAdType.NativeExpress_LeftPicTxt.getPosId(), this).loadAD(1);
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> views) {
        adViews = views;
        // Clears the container first, so a second load replaces the old ad instead of stacking on
        // it.
        adContainer.removeAllViews();
        if (!views.isEmpty()) {
            adContainer.addView(views.get(0));
            // Render is called only after the view is in the container; the result arrives through
            // onRenderSuccess or onRenderFail.
            views.get(0).render();
        }
    }

    @Override
    public void onNoAD(AdError error) {
        KLog.info("GDTNativeExpressDemo", "onNoAD, eCode = " + error.getErrorCode() + ", eMsg = " + error.getErrorMsg());
    }

    @Override
    public void onRenderFail(NativeExpressADView view) {
        KLog.info("GDTNativeExpressDemo", "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView view) {
        KLog.info("GDTNativeExpressDemo", "onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView view) {
        KLog.info("GDTNativeExpressDemo", "onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView view) {
        KLog.info("GDTNativeExpressDemo", "onADClicked");
    }

    @Override
    public void onADClosed(NativeExpressADView view) {
        adContainer.removeView(view);
    }

    @Override
    public void onADLeftApplication(NativeExpressADView view) {
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView view) {
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView view) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adViews != null) {
            // Destroys every returned view, including any that were never shown, since only the
            // first one is added.
            for (NativeExpressADView view : adViews) {
                view.destroy();
            }
        }
    }
}
