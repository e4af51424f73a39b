/*
 * Loads express ads from the TT ad SDK into a container view, using a static pool shared by every
 * instance. loadAd requests one ad only when the pool is empty; on arrival the ad joins the pool
 * and, if asked, bindNextAd takes it, tags the container with it, attaches listeners and renders
 * it. A successful render puts the ad's view in the container, and a failed one puts a fallback
 * image there. Each impression prefetches the next ad. onDestroy, run at the lifecycle owner's
 * ON_DESTROY event, destroys pooled ads and cancels pending removal timers.
 */
package com.brilano.book.ui.adunion;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressView;
import com.brilano.book.core.adunion.AdUnionType;
import com.brilano.book.core.adunion.base.TTNETUnionAdType;
import com.brilano.book.core.adunion.model.AppAdPosition;
import com.brilano.book.repository.executor.ThreadExecutor;

import io.reactivex.Observable;
import tv.athena.klog.api.KLog;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TTNativeExpressAdLoader implements LifecycleObserver {

    /**
     * 广告池：仅在池为空时再加载一个广告,
     * 广告从容器脱离20s后销毁
     */
    private static final List<TTNativeExpressAd> adPool = new LinkedList<>();

    /**
     * SDK handle that issues load requests; loadAd calls it whenever the pool is empty, so it must
     * be set before the first load.
     */
    private TTAdNative adNative;

    private ViewGroup container;
    private FragmentActivity activity;

    private io.reactivex.disposables.CompositeDisposable disposables =
            new io.reactivex.disposables.CompositeDisposable();
    /**
     * Set when bindNextAd starts a render. Both render callbacks subtract it from the current time
     * to log the render duration in milliseconds.
     */
    private long loadStartTime;
    /**
     * Set by the first active-download callback so the in-progress message is logged once; nothing
     * in this class resets it.
     */
    private boolean downloading;
    private View.OnAttachStateChangeListener attachStateListener;

    public static String getAdCodeId() {
        return TTNETUnionAdType.TTNativeExpressAd.getCodeId();
    }

    /**
     * Does nothing while the pool holds an ad. A request still in flight is not counted, so two
     * calls made before any ad arrives issue two requests.
     */
    private void loadAd(final int width, final int height, final boolean bindViewAfterLoad) {
        if (adPool.size() < 1) {
            // 未指定宽度时默认350
            float acceptedWidth = width <= 0 ? 350f : width;
            // Example: loadAd(-1, 150, true) asks for a 350 by 150 express view. The image size is
            // fixed at 200 by 150 whatever the arguments are.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(getAdCodeId())
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(acceptedWidth, height)
                    .setImageAcceptedSize(200, 150)
                    .build();
            adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int errCode, String msg) {
                    // Failures are only logged and reported under the TTNET_UNION type. No retry
                    // is made and the container is left as it was.
                    KLog.error("TTNativeExpressAdLoader", "load error : " + errCode + ", " + msg, null);
                    AdReporter.reportError(String.valueOf(errCode),
                            String.valueOf(AdUnionType.TTNET_UNION.getType()),
                            msg);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads == null || ads.size() == 0) {
                        return;
                    }

                    // The pool is static, so ads added here can be taken by any instance's
                    // bindNextAd.
                    adPool.addAll(ads);
                    KLog.info("TTNativeExpressAdLoader", "onNativeExpressAdLoad, mAdPool size=%s", adPool.size());

                    // With bindViewAfterLoad false the ad is only prefetched and waits in the pool
                    // for a later bindNextAd.
                    if (bindViewAfterLoad) {
                        bindNextAd();
                    }
                }
            });
        }
    }

    /**
     * Takes the oldest pooled ad. remove(0) throws on an empty pool, so here it is called only
     * right after a non-empty batch was added.
     */
    private void bindNextAd() {
        TTNativeExpressAd ad = adPool.remove(0);
        KLog.info("TTNativeExpressAdLoader", "bindView, ad=%s", ad);
        // The bare ad as tag lets AttachStateListener recognize the container on detach and start
        // that ad's removal timer.
        container.setTag(ad);
        loadStartTime = System.currentTimeMillis();
        bindAdListeners(ad);
        ad.render();
    }

    /**
     * Starts a 20 second timer that counts on the computation scheduler and delivers on the UI
     * thread, then clears the view's tag and destroys the ad. The Disposable is added to
     * disposables so onDestroy can cancel it, and it is also returned so the caller can store it
     * in the tag.
     */
    final io.reactivex.disposables.Disposable scheduleRemoveTimer(
            final View v, final TTNativeExpressAd ad) {
        io.reactivex.disposables.Disposable disposable = Observable
                .timer(20L, TimeUnit.SECONDS)
                .subscribeOn(ThreadExecutor.COMPUTATION.getScheduler())
                .observeOn(ThreadExecutor.UITHREAD.getScheduler())
                .subscribe(aLong -> removeAdView(v, ad, aLong),
                        e1 -> logTimerError(e1));
        disposables.add(disposable);
        return disposable;
    }

    /**
     * Runs on the UI thread when the timer fires; the tick value aLong is ignored.
     */
    private static void removeAdView(View v, TTNativeExpressAd ad, Long aLong) throws Exception {
        v.setTag(null);
        ad.destroy();
    }

    private static void logTimerError(Throwable e1) throws Exception {
        KLog.warn("TTNativeExpressAdLoader",
                "startRemoveTimer observable err: ", e1.getMessage());
    }

    /**
     * Wires impression, click and render callbacks to reporting and container updates. Only
     * download-type ads also get a download listener.
     */
    private void bindAdListeners(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                KLog.info("TTNativeExpressAdLoader", "广告被点击");
                reportAdClick();
            }

            @Override
            public void onAdShow(View view, int type) {
                KLog.info("TTNativeExpressAdLoader", "广告展示");
                reportAdShow();
                // Each impression prefetches a 350 by 150 ad without binding it, so the pool is
                // ready for the next bindNextAd. The request is skipped if the pool already holds
                // an ad.
                loadAd(350, 150, false);
            }

            @Override
            public void onRenderFail(NativeExpressView nativeExpressView, String s, int i) {
                KLog.warn("TTNativeExpressAdLoader", "render fail:" + (System.currentTimeMillis() - loadStartTime));
                KLog.info("TTNativeExpressAdLoader", s + " code:" + i);
                // The current time in milliseconds, narrowed to int, is passed to createImageView.
                // The image then replaces whatever the container held.
                ImageView img = AdFallbackImage.INSTANCE.createImageView(activity, (int)new Date().getTime());
                container.removeAllViews();
                container.addView(img);
                AdReporter.reportError(String.valueOf(i), String.valueOf(AdUnionType.TTNET_UNION.getType()), s);
            }

            @Override
            public void onRenderSuccess(NativeExpressView nativeExpressView, float v, float v1) {
                KLog.debug("TTNativeExpressAdLoader", "render suc:" + (System.currentTimeMillis() - loadStartTime));
                KLog.info("TTNativeExpressAdLoader", "渲染成功");
                //返回view的宽高 单位 dp
                container.removeAllViews();
                container.addView(nativeExpressView);
                // Setting the tag again restores the bare ad, because AttachStateListener replaces
                // the tag with a Pair when it starts a removal timer.
                container.setTag(ad);
            }
        });
        // 4：下载类广告
        if (ad.getInteractionType() != 4) {
            // Ads of any other interaction type get no download listener.
            return;
        }
        //可选，下载监听设置
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                KLog.info("TTNativeExpressAdLoader", "点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!downloading) {
                    downloading = true;
                    KLog.info("TTNativeExpressAdLoader", "下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                KLog.info("TTNativeExpressAdLoader", "下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                KLog.info("TTNativeExpressAdLoader", "下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                KLog.info("TTNativeExpressAdLoader", "安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                KLog.info("TTNativeExpressAdLoader", "点击安装");
            }
        });
    }

    /**
     * Sends a click report for the chapter-end position with fixed page and position type codes
     * and the activity's common info. reportAdShow builds the same fields for impressions.
     */
    private void reportAdClick() {
        AdReporter.ReportData reportData = new AdReporter.ReportData();
        reportData.adUnionType = String.valueOf(AdUnionType.TTNET_UNION.getType());
        reportData.pageType = "2";
        reportData.positionType = "3";
        reportData.commonInfo = AdReporter.getCommonInfo(activity);
        reportData.adPosition = String.valueOf(AppAdPosition.Chapter_End.getValue());
        reportData.extra = "";
        AdReporter.reportClick(reportData);
    }

    private void reportAdShow() {
        AdReporter.ReportData reportData = new AdReporter.ReportData();
        reportData.adUnionType = String.valueOf(AdUnionType.TTNET_UNION.getType());
        reportData.pageType = "2";
        reportData.positionType = "3";
        reportData.commonInfo = AdReporter.getCommonInfo(activity);
        reportData.adPosition = String.valueOf(AppAdPosition.Chapter_End.getValue());
        reportData.extra = "";
        AdReporter.reportShow(reportData);
    }

    /**
     * Because the pool is static, this destroys and clears ads that other instances could still
     * take. Disposing the CompositeDisposable cancels every pending removal timer, and any
     * disposable added to it afterwards is disposed at once.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        KLog.debug("TTNativeExpressAdLoader", "onDestroy, mAdPool size=%d", adPool.size());
        for (TTNativeExpressAd ad : adPool) {
            ad.destroy();
        }
        adPool.clear();
        if (container != null) {
            // Removing the listener stops later detaches of the container from scheduling timers
            // through this loader.
            container.removeOnAttachStateChangeListener(attachStateListener);
        }
        disposables.dispose();
        disposables.clear();
    }
}
