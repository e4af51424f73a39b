package com.brilano.book.ui.adunion.gdt;

import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.comm.util.AdError;
import com.brilano.book.core.adunion.base.GDTUnionAdType;

import tv.athena.klog.api.KLog;

/**
 * Passes banner SDK callbacks on to the loader's listener. Receive, close, leave-app and overlay
 * events are only logged.
 */
class GDTBannerAdLoader$1 implements BannerADListener {
    GDTBannerAdLoader loader;

    @Override
    public void onNoAD(AdError e) {
        KLog.info("GDTBannerAdLoader", "Banner onNoAD，eCode = " + e.getErrorCode() + ", eMsg = " + e.getErrorMsg());

        if (this.loader.listener != null) {
            this.loader.listener.onAdError(e.getErrorCode(), e.getErrorMsg());
        }
    }

    @Override
    public void onADReceiv() {
        KLog.info("GDTBannerAdLoader", "OnBannerReceive: ");
    }

    @Override
    public void onADExposure() {
        // Reads bannerView with no null check, so this relies on the banner not being destroyed
        // yet; onDestroy sets it to null.
        KLog.info("GDTBannerAdLoader", "onADExposure: banner mWidth:" + this.loader.bannerView.getMeasuredWidth() + ", mHeight=" + this.loader.bannerView.getMeasuredHeight() +
                ", width=" + this.loader.bannerView.getWidth() + ", height=" + this.loader.bannerView.getHeight());

        if (this.loader.listener != null) {
            // Banner exposure and click always report content type 0.
            this.loader.listener.onAdExposure(GDTUnionAdType.Banner_PicTxt.getType(), 0);
        }
    }

    @Override
    public void onADClosed() {
        KLog.info("GDTBannerAdLoader", "onADClosed");
    }

    @Override
    public void onADClicked() {
        KLog.info("GDTBannerAdLoader", "onADClicked");

        if (this.loader.listener != null) {
            this.loader.listener.onAdClick(GDTUnionAdType.Banner_PicTxt.getType(), 0);
        }
    }

    @Override
    public void onADLeftApplication() {
        KLog.info("GDTBannerAdLoader", "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay() {
        KLog.info("GDTBannerAdLoader", "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay() {
        KLog.info("GDTBannerAdLoader", "onADCloseOverlay");
    }
}
