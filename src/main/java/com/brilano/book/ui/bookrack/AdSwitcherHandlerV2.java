/*
 * Rotates a single ad for the rack header position inside a ViewSwitcher. Each load fills the
 * hidden child with a new ad view, binds its data and flips the switcher, and an RxJava interval
 * repeats this every intervalMillis while the screen is shown. The ad config arrives
 * asynchronously through the constructor's subscription, and showAd does nothing until the config
 * has arrived and the A/B switch allows rack ads. The host's visibility changes and the activity
 * lifecycle events start and stop the timer. release tears everything down and clears switcher and
 * context, so the instance is not meant to be used again.
 */
package com.brilano.book.ui.bookrack;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import com.duowan.mobile.main.kinds.Kinds;
import com.brilano.book.R;
import com.brilano.book.ReaderApplication;
import com.brilano.book.core.adunion.AdUnionConfigRepository;
import com.brilano.book.core.adunion.AdUnionType;
import com.brilano.book.core.adunion.cache.AdUnionDataRepos;
import com.brilano.book.core.adunion.model.AdCacheData;
import com.brilano.book.core.adunion.model.AdConfig;
import com.brilano.book.core.adunion.model.AdInfoCallBack;
import com.brilano.book.core.adunion.model.AppAdPosition;
import com.brilano.book.core.kinds.ad.BookRackAdABTest;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.ui.ad.AdViewUtils;
import com.brilano.book.ui.adunion.AdUnionStatistic;
import com.brilano.book.utils.ContextUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.athena.klog.api.KLog;

public class AdSwitcherHandlerV2 implements LifecycleObserver {

    private ViewSwitcher switcher;
    private Context context;
    /**
     * Period of the rotation timer in milliseconds; the one-argument constructor passes 5000.
     */
    private int intervalMillis = 5000;

    /**
     * Wall-clock time of the last loadAd call. A value of 0 means nothing has been shown since the
     * last hide, which lets the next visibility check pass at once.
     */
    private long lastShowTime = 0;

    private Disposable adTimer;
    private AdConfig adConfig;
    /**
     * ready is set at the end of the constructor and cleared by release. userVisible holds the
     * last value given to onUserVisibilityChanged and gates onResume.
     */
    private boolean ready = false, userVisible = false;
    /**
     * The switcher child that the pending or latest load fills. It is set before each loadAd, so
     * the async result lands in the child that was off screen when the request was made.
     */
    private FrameLayout currentAdContainer;

    /**
     * Holds the config, ad-load and ad-callback subscriptions so release can cancel them together.
     * Once disposed, RxJava also disposes anything added later straight away.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public AdSwitcherHandlerV2(ViewSwitcher switcher) {
        this(switcher, 5000);
    }

    public AdSwitcherHandlerV2(ViewSwitcher switcher, int intervalMillis) {
        // The context must be resolved before registerLifecycle, and the factory below also
        // inflates with it. Only a FragmentActivity gets lifecycle callbacks; with any other
        // context, starting and stopping relies on onUserVisibilityChanged and release.
        this.context = ContextUtils.getContext(switcher);
        registerLifecycle(context);

        this.switcher = switcher;
        // The factory runs once for each of the switcher's two children, so there are two ad
        // containers to alternate between. The FrameLayout casts elsewhere assume the layout root
        // is one.
        switcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                View adContainer = LayoutInflater.from(context).inflate(
                        R.layout.layout_ad_container, null);
                return adContainer;
            }
        });

        // Each emission replaces the cached config. Errors are only logged, which leaves adConfig
        // null and showAd a no-op.
        disposables.add(AdUnionConfigRepository.INSTANCE.getAdConfigWithExpiredNotify(AppAdPosition.Rack_Header).subscribe(
                adConfig -> setAdConfig(adConfig),
                e -> logInitError(e)));

        this.intervalMillis = intervalMillis;
        ready = true;
    }

    private void setAdConfig(AdConfig adConfig) throws Exception {
        this.adConfig = adConfig;
    }

    private static void logInitError(Throwable e) throws Exception {
        KLog.error("AdSwitcherHandlerV2", "init adConfig error:", e);
    }

    private void registerLifecycle(Context context) {
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().addObserver(this);
        }
    }

    private void unregisterLifecycle(Context context) {
        if (ContextUtils.isActivityAlive(context)) {
            if (context instanceof FragmentActivity) {
                ((FragmentActivity) context).getLifecycle().removeObserver(this);
            }
        }
    }


    private void startAdTimer() {
        // Disposing the old timer first keeps a single interval running when showAd is called
        // repeatedly, for example on every resume.
        if (adTimer != null && !adTimer.isDisposed()) {
            adTimer.dispose();
            adTimer = null;
        }
        // Observable.interval emits first after one full period. With 5000, the first timed
        // rotation comes 5 s after the immediate load in showAd.
        adTimer = Observable.interval(intervalMillis, TimeUnit.MILLISECONDS)
                .observeOn(ThreadExecutor.UITHREAD.getScheduler())
                .subscribeOn(ThreadExecutor.UITHREAD.getScheduler()).subscribe(
                        time -> onAdTimerFired(time),
                        e -> logTimerError(e));
    }

    private void onAdTimerFired(Long time) throws Exception {
        KLog.debug("AdSwitcherHandlerV2", "startAdUpdateTimer:");
        // Each tick targets whichever child is hidden at that moment, so successive ads alternate
        // between the two containers.
        this.currentAdContainer = (FrameLayout)switcher.getNextView();
        loadAd();
    }

    private static void logTimerError(Throwable e) throws Exception {
        KLog.error("AdSwitcherHandlerV2", "initAdUpdateTimer: error !", e);
    }

    public void showAd() {
        KLog.debug("AdSwitcherHandlerV2", "ReaderApplication.Companion.isLockScrren()=" + ReaderApplication.Companion.isLockScreen());
        // Both checks must pass: the remote A/B switch, and a config already received. Otherwise
        // neither the load nor the timer starts.
        if (Kinds.of(BookRackAdABTest.class).isRackAdEnabled()
                && adConfig != null) {
            KLog.verbose("AdSwitcherHandlerV2", "showAd: mRackAdConfig=" + adConfig);
            // Loads one ad at once and then restarts the timer, so the next rotation is a full
            // interval away.
            currentAdContainer = (FrameLayout)switcher.getNextView();
            loadAd();
            startAdTimer();
        }
    }

    public void onUserVisibilityChanged(boolean visible) {
        KLog.debug("AdSwitcherHandlerV2", "setUserVisibleHint: " + visible);
        if (visible) {
            long currentTime = System.currentTimeMillis();
            // Whole seconds since the last load, by integer division; the result must reach 2 for
            // the ad to show again. Example: a load 1500 ms ago gives 1, so nothing happens, while
            // 2100 ms gives 2 and showAd runs. After a hide, lastShowTime is 0, so the difference
            // is huge and the ad reloads.
            long between = (currentTime - lastShowTime) / 1000;
            if (between > 1) {
                showAd();
            }
        } else {
            stopAdTimer();
            // Resetting here makes the next visible event reload no matter how recently the ad was
            // shown.
            lastShowTime = 0;
        }
        userVisible = visible;
    }

    private void loadAd() {
        disposables.add(
                AdUnionDataRepos.getAds(AppAdPosition.Rack_Header, 1)
                        .subscribe(
                                ads -> onAdsLoaded(ads),
                                e -> logLoadError(e)
                        ));
        // Recorded when the request is made, not when the ad arrives, so the time check counts
        // from the request.
        lastShowTime = System.currentTimeMillis();
    }

    private void onAdsLoaded(List ads) throws Exception {
        KLog.debug("AdSwitcherHandlerV2", "loadAdView: onLoaded, ads= " + ads);
        // Each early return leaves the current ad on screen and the switcher unflipped. The cases
        // are an empty result, an unset container, missing ad info, or a style that yields no
        // view.
        if (ads.isEmpty()) {
            return;
        }
        if (currentAdContainer == null) {
            return;
        }
        final AdCacheData adCacheData = (AdCacheData)ads.get(0);
        if (adCacheData == null || adCacheData.getAdInfo() == null) {
            return;
        }

        View view = AdViewUtils.createAdView(adCacheData.getAdInfo().getAdLayoutStyle());

        if (view == null) {
            return;
        }
        // The switcher becomes visible only once a real ad view exists. The container is cleared
        // so a reused child holds only the new ad, data is bound after addView, and showNext then
        // brings the filled container to the front.
        switcher.setVisibility(View.VISIBLE);
        currentAdContainer.removeAllViews();
        currentAdContainer.addView(view);
        AdViewUtils.bindAdData(view, adCacheData);
        switcher.showNext();

        // Each loaded ad adds one subscription to its callback subject. These are kept until
        // release disposes the composite.
        Disposable adCallBack = adCacheData.getAdInfo().getCallBackSubject().subscribe(
                callBack -> bindCallBack(callBack),
                e -> ignoreError(e)
        );
        disposables.add(adCallBack);
    }

    private void bindCallBack(AdInfoCallBack callBack) throws Exception {
        // Hands the callback to the statistic helper along with four handlers. The two GDT
        // handlers take the ad type and resource type from the callback; the two TTNET handlers
        // report fixed values.
        AdUnionStatistic.dispatchAdCallBack(
                callBack,
                (adType, adResType) -> onGdtExposeCallback(adType, adResType),
                (adType, adResType) -> onGdtClickCallback(adType, adResType),
                () -> reportTtnetExpose(),
                () -> reportTtnetClick()
        );
    }

    /**
     * Returns null only to satisfy the handler's Void return type.
     */
    private Void onGdtExposeCallback(Integer adType, Integer adResType) {
        reportGdtExpose(adType, adResType);
        return null;
    }

    private Void onGdtClickCallback(Integer adType, Integer adResType) {
        reportGdtClick(adType, adResType);
        return null;
    }

    private static void logLoadError(Throwable e) throws Exception {
        KLog.error("AdSwitcherHandlerV2", "loadAdView: error!", e);
    }

    private void reportTtnetClick() {
        // The ad types are fixed strings here, unlike the GDT reports below, which pass through
        // the values from the callback. The position is always the rack header.
        AdUnionStatistic.StatisticParams param = new AdUnionStatistic.StatisticParams();
        param.unionType = String.valueOf(AdUnionType.TTNET_UNION.getType());
        param.adType = "3";
        param.adResType = "4";
        param.extraOne = "";
        param.adPosition = String.valueOf(AppAdPosition.Rack_Header.getValue());
        param.extraTwo = "";
        AdUnionStatistic.reportClick(param);

    }

    private void reportTtnetExpose() {
        AdUnionStatistic.StatisticParams param = new AdUnionStatistic.StatisticParams();
        param.unionType = String.valueOf(AdUnionType.TTNET_UNION.getType());
        param.adType = "3";
        param.adResType = "4";
        param.extraOne = "";
        param.adPosition = String.valueOf(AppAdPosition.Rack_Header.getValue());
        param.extraTwo = "";
        AdUnionStatistic.reportExposure(param);
    }

    /**
     * The numeric types are turned into strings because every StatisticParams field set here is a
     * string.
     */
    private void reportGdtClick(int adType, int resType) {
        AdUnionStatistic.StatisticParams param = new AdUnionStatistic.StatisticParams();
        param.unionType = String.valueOf(AdUnionType.GDT_UNION.getType());
        param.adType = String.valueOf(adType);
        param.adResType = String.valueOf(resType);
        param.extraOne = "";
        param.adPosition = String.valueOf(AppAdPosition.Rack_Header.getValue());
        param.extraTwo = "";
        AdUnionStatistic.reportClick(param);
    }

    private void reportGdtExpose(int adType, int resType) {
        AdUnionStatistic.StatisticParams param = new AdUnionStatistic.StatisticParams();
        param.unionType = String.valueOf(AdUnionType.GDT_UNION.getType());
        param.adType = String.valueOf(adType);
        param.adResType = String.valueOf(resType);
        param.extraOne = "";
        param.adPosition = String.valueOf(AppAdPosition.Rack_Header.getValue());
        param.extraTwo = "";
        AdUnionStatistic.reportExposure(param);
    }


    private static void ignoreError(Throwable e) throws Exception {
    }

    /**
     * Does nothing when no timer exists or the timer is already disposed; otherwise it disposes
     * the timer and drops the reference so startAdTimer builds a fresh one.
     */
    private void stopAdTimer() {
        if (adTimer != null && !adTimer.isDisposed()) {
            adTimer.dispose();
            adTimer = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Resume restarts the rotation only if the host last reported the view as visible. showAd
        // then applies its own config and A/B checks.
        if (ready && userVisible) {
            showAd();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Only the timer stops here. A load already in flight can still fill the container.
        if (ready) {
            stopAdTimer();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // The observer is removed only when ContextUtils reports the activity alive; release runs
        // either way.
        unregisterLifecycle(context);
        release();
    }

    public void release() {
        stopAdTimer();
        context = null;
        switcher = null;
        // Clearing ready stops later onResume and onPause calls from acting. The last step hands
        // the rack header position to AdUnionDataRepos.onDestroy.
        ready = false;
        disposables.dispose();
        AdUnionDataRepos.onDestroy(AppAdPosition.Rack_Header);
    }
}
