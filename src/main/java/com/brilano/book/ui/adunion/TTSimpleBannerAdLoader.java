/*
 * Shows banner ads from the SDK one at a time in a container, drawing them from a pool that the
 * nested load listener fills. Each loaded banner is appended to adPool. When showOnLoad is set,
 * the listener calls showNextBanner at once, which takes the head of the pool, puts its view into
 * container and attaches click and show reporting, download logging and a dislike callback.
 * Reports use fixed field values. On activity destroy, the pool is cleared and the activity
 * reference dropped.
 */
package com.brilano.book.ui.adunion;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;

import java.util.List;

import tv.athena.klog.api.KLog;

public class TTSimpleBannerAdLoader implements LifecycleObserver {

    /**
     * Both fields are static, so they are shared by every instance of this loader.
     */
    private static String[] adSlotIds = new String[]{"AD_SLOT_ID_1", "AD_SLOT_ID_2", "AD_SLOT_ID_3", "AD_SLOT_ID_4", "AD_SLOT_ID_5", "AD_SLOT_ID_6"};
    private static int slotIndex = 0;

    private FragmentActivity activity;
    /**
     * Latches after the first onDownloadActive so the progress message is logged once; it is never
     * reset.
     */
    private boolean downloadStarted;

    ViewGroup container;

    /**
     * Used first-in first-out: the head is shown next. It is not created here and must be assigned
     * before showNextBanner or onDestroy runs.
     */
    List<TTBannerAd> adPool;

    /**
     * With an empty pool it returns without touching the container, so the current banner stays.
     * The activity is refreshed only when the container's context is a FragmentActivity; otherwise
     * the previous value is kept and used in reports.
     */
    final void showNextBanner() {
        if (adPool.size() <= 0) {
            return;
        }
        if (container.getContext() instanceof FragmentActivity) {
            activity = (FragmentActivity) container.getContext();
        }
        // The banner leaves the pool before the null check, so a banner without a view is
        // discarded and the container stays unchanged.
        final TTBannerAd ad = adPool.remove(0);
        View bannerView = ad.getBannerView();
        if (bannerView == null) {
            return;
        }
        container.removeAllViews();
        container.addView(bannerView);
        //设置广告互动监听回调
        ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                reportClick();
                KLog.debug("TTSimpleBannerAdLoader", "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                reportShow();
                KLog.debug("TTSimpleBannerAdLoader", "广告展示");
            }
        });

        bindDownloadListener(ad);
        // Choosing a dislike reason empties the container; no next banner is shown from here.
        ad.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                KLog.debug("TTSimpleBannerAdLoader", "点击 " + value);

                container.removeAllViews();
            }

            @Override
            public void onCancel() {
                KLog.debug("TTSimpleBannerAdLoader", "点击取消 ");
            }
        });
    }

    /**
     * All fields except activityInfo are fixed strings; activityInfo is taken from the activity
     * held at click time, which is null after onDestroy.
     */
    private void reportClick(){
        AdReporter.ReportData reportData = new AdReporter.ReportData();
        reportData.adSource = "2";
        reportData.adType = "2";
        reportData.slotId = "3";
        reportData.activityInfo = AdReporter.getActivityInfo(activity);
        reportData.adPosition = "1";
        reportData.serialNumber = "";
        AdReporter.reportClick(reportData);
    }

    /**
     * Called on every onAdShow with no once-only guard, so each impression callback produces its
     * own report.
     */
    private void reportShow(){
        AdReporter.ReportData reportData = new AdReporter.ReportData();
        reportData.adSource = "2";
        reportData.adType = "2";
        reportData.slotId = "3";
        reportData.activityInfo = AdReporter.getActivityInfo(activity);
        reportData.adPosition = "1";
        reportData.serialNumber = "";
        AdReporter.reportShow(reportData);
    }

    private void bindDownloadListener(TTBannerAd ad){
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                KLog.debug("TTSimpleBannerAdLoader","点击图片开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!downloadStarted) {
                    downloadStarted = true;
                    KLog.debug("TTSimpleBannerAdLoader","下载中，点击图片暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                KLog.debug("TTSimpleBannerAdLoader","下载暂停，点击图片继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                KLog.debug("TTSimpleBannerAdLoader","下载失败，点击图片重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                KLog.debug("TTSimpleBannerAdLoader","安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                KLog.debug("TTSimpleBannerAdLoader","点击图片安装");
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Clearing the pool drops queued banners that were never shown.
        KLog.debug("TTSimpleBannerAdLoader","onDestroy, mAdPool size=%d", adPool.size());
        adPool.clear();
        activity=null;
    }

    /**
     * loader must be set before callbacks arrive. showOnLoad decides whether a load immediately
     * updates the container.
     */
    private static class BannerLoadListener implements TTAdNative.BannerAdListener {

        TTSimpleBannerAdLoader loader;
        boolean showOnLoad;

        @Override
        public void onError(int code, String message) {
            KLog.error("TTSimpleBannerAdLoader", "load error : " + code + ", " + message, null);
            // With showOnLoad, a failed load empties the container; otherwise the pool and
            // container are left as they were.
            if (showOnLoad) {
                loader.container.removeAllViews();
            }
        }

        @Override
        public void onBannerAdLoad(TTBannerAd bannerAdView) {
            if (bannerAdView == null) {
                return;
            }
            // The banner is appended and then the head is shown, so the oldest queued banner
            // appears first. Example: with pool [A], loading B shows A and leaves [B].
            loader.adPool.add(bannerAdView);
            if (showOnLoad) {
                loader.showNextBanner();
            }
        }
    }
}
