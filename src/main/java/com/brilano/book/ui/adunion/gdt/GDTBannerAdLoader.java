/*
 * Holds a banner ad view and passes its SDK callbacks on to an AdEventListener. As a lifecycle
 * observer, it releases the banner when the host activity reaches ON_DESTROY.
 * BannerCallbackForwarder turns a no-ad callback into onAdError. It reports exposure and click
 * with the Banner_PicTxt type and 0 as the second argument. Its other callbacks are only logged.
 * Callbacks that notify the listener reach it through the forwarder's loader field, so they read
 * whatever bannerView and listener the loader holds at that moment.
 */
package com.brilano.book.ui.adunion.gdt;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.brilano.book.core.adunion.base.GDTUnionAdType;
import com.brilano.book.ui.adunion.AdEventListener;
import com.brilano.book.utils.ContextUtils;

import tv.athena.klog.api.KLog;

/**
 * 广点通横幅广告加载类，需适配广点通相关资源释放的操作。
 */

public class GDTBannerAdLoader implements LifecycleObserver, AdLoader {

    BannerView bannerView;

    private Context context;

    /**
     * 广告事件监听
     */
    AdEventListener listener;

    /**
     * Only a FragmentActivity that ContextUtils reports alive is unregistered from; for any other
     * context nothing is removed.
     */
    private void removeLifecycleObserver(final Context context) {
        if (ContextUtils.isActivityAlive(context) && context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().removeObserver(this);
        }
    }

    /**
     * The observer is removed while context is still set, because removal needs it. After that the
     * banner is destroyed and the loader's references to the banner and context are dropped.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        KLog.info("GDTBannerAdLoader", "onDestroy");
        removeLifecycleObserver(context);

        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        context = null;
    }

    /**
     * Static, so it holds no implicit outer reference; all access to the loader goes through the
     * explicit loader field.
     */
    private static class BannerCallbackForwarder implements BannerADListener {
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
            // Logs both measured and laid-out size, which can differ if the banner has been
            // measured but not yet laid out.
            KLog.info("GDTBannerAdLoader", "onADExposure: banner mWidth:" + this.loader.bannerView.getMeasuredWidth() + ", mHeight=" + this.loader.bannerView.getMeasuredHeight() +
                    ", width=" + this.loader.bannerView.getWidth() + ", height=" + this.loader.bannerView.getHeight());

            if (this.loader.listener != null) {
                // The second argument is fixed at 0 here, while the native express loader passes
                // the configured content type.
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
}
