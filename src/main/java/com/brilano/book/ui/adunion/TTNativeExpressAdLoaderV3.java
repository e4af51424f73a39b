/*
 * Renders one native express ad from the ad SDK into a container view and reports its impressions,
 * clicks and errors. The nested load listener receives loaded ads, destroys the previous ad, takes
 * the first ad from the list as currentAd and binds it. Binding attaches the interaction listener
 * and then calls render(). The render callbacks then fill adContainer with either the ad view or a
 * fallback image. Load errors also put in the fallback image and report an error. The loader
 * observes an activity lifecycle: on destroy it releases the current ad and unregisters itself.
 */
package com.brilano.book.ui.adunion;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressView;
import com.brilano.book.core.adunion.AdUnionType;

import java.util.Date;
import java.util.List;

import tv.athena.klog.api.KLog;

public class TTNativeExpressAdLoaderV3 implements LifecycleObserver {

    private static int sharedAdCount = 0;

    /**
     * Set on the first impression or on a render failure, and reset to false when a new ad arrives
     * in the load listener.
     */
    boolean adShown;                           // 当前广告是否显示过
    String logTag;

    ViewGroup adContainer;
    FragmentActivity activity;

    /**
     * Latches after the first onDownloadActive, so the progress line is logged once per loader and
     * not on every progress callback; it is never reset.
     */
    private boolean downloadStarted;
    TTNativeExpressAd currentAd;
    /**
     * Template whose fixed fields are copied into each show and click report; while it is null,
     * nothing is reported.
     */
    private AdReporter.ReportData statsInfo;

    /**
     * Does nothing when no ad has been loaded; the field keeps its reference after destroy().
     */
    final void destroyAd() {
        if (currentAd != null) {
            currentAd.destroy();
        }
    }

    /**
     * Listeners are attached before render() is called, so the render success or failure callback
     * has a receiver.
     */
    final void bindAd(TTNativeExpressAd adObject) {
        KLog.info(logTag, "bindView, ad=%s", adObject);
        setListeners(adObject);
        adObject.render();
    }

    private void setListeners(TTNativeExpressAd adObject) {
        //设置广告互动监听回调
        adObject.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            // Belongs to this listener instance, so each bound ad reports at most one show even if
            // onAdShow fires repeatedly.
            private boolean impressionReported = false;
            @Override
            public void onAdClicked(View view, int type) {
                KLog.info(logTag, "广告被点击");
                reportClick();
            }

            @Override
            public void onAdShow(View view, int type) {
                KLog.info(logTag, "广告展示");
                if (!impressionReported) {
                    impressionReported = true;
                    adShown = true;

                    reportShow();
                }
            }

            @Override
            public void onRenderFail(NativeExpressView view, String msg, int code) {
                KLog.warn(logTag, "render fail: code=%d, msg=%s", code, msg);
                // A render failure marks adShown too, even though the slot then holds the fallback
                // image instead of the ad.
                adShown = true;

                // The second argument is the current time in milliseconds cast to int, which keeps
                // only its low 32 bits.
                ImageView defaultIv = AdFallbackImage.INSTANCE.createImageView(activity, (int) new Date().getTime());
                adContainer.removeAllViews();
                adContainer.addView(defaultIv);
                // The error report carries the SDK error code as a string, this network's union
                // type and the SDK message.
                AdReporter.reportError(String.valueOf(code),
                        String.valueOf(AdUnionType.TTNET_UNION.getType()),
                        msg);
            }

            @Override
            public void onRenderSuccess(NativeExpressView view, float width, float height) {
                KLog.info(logTag, "渲染成功");
                // Clearing first leaves the container holding only the rendered ad, replacing a
                // fallback image or an earlier ad view.
                adContainer.removeAllViews();
                adContainer.addView(view);
            }
        });

        // only download-type ads (interaction type 4) get a download listener
        if (adObject.getInteractionType() != 4) {
            return;
        }
        //绑定下载监听器
        bindDownloadListener(adObject);
    }

    private void bindDownloadListener(TTNativeExpressAd adObject) {
        adObject.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                KLog.info(logTag, "点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!downloadStarted) {
                    downloadStarted = true;
                    KLog.info(logTag, "下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                KLog.info(logTag, "下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                KLog.info(logTag, "下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                KLog.info(logTag, "安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                KLog.info(logTag, "点击安装");
            }
        });

    }

    /**
     * Runs on the observed activity's ON_DESTROY; removing the observer drops the lifecycle's
     * reference to this loader.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        destroyAd();
        if(activity != null) {
            activity.getLifecycle().removeObserver(this);
        }
    }

    /**
     * Copies the fixed fields from statsInfo and takes activity info at click time. Nothing is
     * reported while statsInfo is unset.
     */
    private void reportClick(){
        if (statsInfo == null) {
            return;
        }
        AdReporter.ReportData reportData = new AdReporter.ReportData();
        reportData.adSource = statsInfo.adSource;
        reportData.adType = statsInfo.adType;
        reportData.slotId = statsInfo.slotId;
        reportData.activityInfo = AdReporter.getActivityInfo(activity);
        reportData.adPosition = statsInfo.adPosition;
        reportData.serialNumber = statsInfo.serialNumber;
        AdReporter.reportClick(reportData);
    }

    /**
     * Same copy of statsInfo as reportClick, but called only on the first onAdShow of each bound
     * ad.
     */
    private void reportShow(){
        if (statsInfo == null) {
            return;
        }
        AdReporter.ReportData reportData = new AdReporter.ReportData();
        reportData.adSource = statsInfo.adSource;
        reportData.adType = statsInfo.adType;
        reportData.slotId = statsInfo.slotId;
        reportData.activityInfo = AdReporter.getActivityInfo(activity);
        reportData.adPosition = statsInfo.adPosition;
        reportData.serialNumber = statsInfo.serialNumber;
        AdReporter.reportShow(reportData);
    }

    /**
     * Both callbacks dereference loader, so it must be set before the SDK calls back.
     */
    private static class ExpressAdLoadListener implements TTAdNative.NativeExpressAdListener {
        TTNativeExpressAdLoaderV3 loader;

        @Override
        public void onError(int code, String message) {
            KLog.warn(loader.logTag,"loadNativeExpressAd error: code=%d,message=%s",code,message);
            ImageView defaultIv = AdFallbackImage.INSTANCE.createImageView(loader.activity, (int) new Date().getTime());
            loader.adContainer.removeAllViews();
            loader.adContainer.addView(defaultIv);
            AdReporter.reportError(String.valueOf(code),
                    String.valueOf(AdUnionType.TTNET_UNION.getType()),
                    message);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            // An empty or null result leaves the currently displayed ad and currentAd untouched.
            if (ads == null || ads.size() == 0) {
                KLog.debug(loader.logTag, "onNativeExpressAdLoad, null or size=0");
                return;
            }
            // The previous ad is destroyed only once a non-empty list arrives. Only the head of
            // the list is bound, and any further ads stay in the list.
            loader.destroyAd();
            KLog.info(loader.logTag, "onNativeExpressAdLoad, size=%s", ads.size());
            loader.adShown = false;
            loader.currentAd = ads.remove(0);
            loader.bindAd(loader.currentAd);
        }
    }
}
