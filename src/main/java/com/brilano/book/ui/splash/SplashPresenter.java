/*
 * Chooses one splash-screen ad platform, loads its ad and tells an ISplashView when to show, skip
 * or move on. showSplashAd checks a feature switch, fetches the splash ad config and picks an
 * advertiser by weight; loadAdForPlatform then starts one per-platform loader. Each loader's SDK
 * callbacks call the view's onAdPresent, onAdExposure, onNoAd or onAdDismiss and report clicks and
 * exposures. The chosen platform is kept in showAdUnionType, which onResume and onPause read to
 * gate dismissal for BD_UNION and AD_MOBILE. Lifecycle callbacks that run before the config
 * resolves find no platform and act only on the stopped flag.
 */
package com.brilano.book.ui.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.MainThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenSplashAdListener;
import cn.ixdania.admobgensdk.ad.splash.ADMobGenSplashView;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.SplashLpCloseListener;
import com.baidu.mobads.SplashAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.duowan.mobile.main.feature.Features;
import com.duowan.mobile.main.kinds.Kinds;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.brilano.book.ReaderApplication;
import com.brilano.book.config.BasicConfig;
import com.brilano.book.core.adunion.AdUnionConfigRepository;
import com.brilano.book.core.adunion.AdUnionType;
import com.brilano.book.core.adunion.tt.TtAdManager;
import com.brilano.book.core.adunion.base.AdMobUnionAdType;
import com.brilano.book.core.adunion.base.BDUnionAdType;
import com.brilano.book.core.adunion.base.GDTUnionAdType;
import com.brilano.book.core.adunion.base.SigMobUnionAdType;
import com.brilano.book.core.adunion.base.TTNETUnionAdType;
import com.brilano.book.core.adunion.model.AdConfig;
import com.brilano.book.core.adunion.model.AppAdPosition;
import com.brilano.book.core.adunion.sdk.ReaderAdLoader;
import com.brilano.book.core.adunion.sdk.ReaderSplashAdListener;
import com.brilano.book.core.adunion.sdk.bean.ReaderNativeAd;
import com.brilano.book.core.kinds.ad.SplashAdABTest;
import com.brilano.book.mvp.presenter.LifecyclePresenter;
import com.brilano.book.mvp.presenter.MvpPresenterEvent;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.ui.adunion.AdUnionStatistic;
import com.brilano.book.ui.book.feature.AdInSplashSetting;
import com.brilano.book.utils.DisposableUtils;
import com.brilano.book.utils.ScreenUtils;

import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;

import tv.athena.klog.api.KLog;

public class SplashPresenter extends LifecyclePresenter<ISplashView> {

    /**
     * Platform picked for this splash. It is null until loadAdForPlatform runs, and stays null
     * when the feature switch is off. It is NONE when the config path produced no platform.
     * onResume and onPause compare it with BD_UNION and AD_MOBILE, so those listeners are
     * consulted only for the platform that is actually loading.
     */
    private AdUnionType showAdUnionType = null;
    /**
     * Created only on the BD_UNION path, just before loadBdSplash, which needs it to be non-null.
     * SDK callbacks and the lifecycle methods share its isReady flag.
     */
    private BdSplashListener bdListener = null;
    /**
     * Created only on the AD_MOBILE path; onDestroy uses it to release the ad view it holds.
     */
    public AdMobSplashListener adMobListener = null;
    /**
     * Kept in a field while the reader ad may still call back; onDestroy clears it.
     */
    private ReaderSplashAdListener readerAdListener;
    /**
     * Subscription returned by ReaderAdLoader.showSplashAd. It is null unless the reader platform
     * ran, and onDestroy disposes it.
     */
    private Disposable loadDisposable;

    /**
     * Set to true by onStop, and this class never sets it back. While it is true, the GDT and
     * reader dismiss callbacks leave the view alone, and onResume performs the dismissal for those
     * platforms.
     */
    public boolean stopped;

    @SuppressLint("CheckResult")
    public void showSplashAd(Activity activity, ViewGroup rootContainer, TextView skiptext) {
        // When the AdInSplashSetting feature is off, no config is fetched and the view is told
        // there is no ad.
        if (!Features.get(AdInSplashSetting.class)) {
            if (getView() != null) {
                getView().onNoAd();
            }
            return;
        }

        // Opens the getSplashAdConfig trace. Either loadAdForPlatform or logLoadError closes it,
        // whichever the subscription reaches, so begin and end stay paired.
        ReaderApplication.tracer.begin("getSplashAdConfig");
        // presenter is captured for the success callback. In the chain below, untilEvent ties the
        // request to the STOP event, and the 7-second timer cuts it short if no config arrives. A
        // picked platform is delivered on the UI thread. Example: the config arrives at 8 s, so
        // takeUntil completes empty, signalTimeout raises an error, the result becomes NONE, and
        // loadAdForPlatform calls onNoAd.
        SplashPresenter presenter = this;
        // an empty result (A/B test off) turns into an error, which falls back to NONE
        AdUnionConfigRepository.INSTANCE.getAdConfig(
                AppAdPosition.App_Splash)
                .compose(untilEvent(MvpPresenterEvent.STOP))
                .filter((Predicate<AdConfig>) adConfig -> isSplashAbEnabled(adConfig))
                .takeUntil(Flowable.timer(7L, TimeUnit.SECONDS))
                .switchIfEmpty((MaybeSource<AdConfig>) observer -> signalTimeout(observer))
                .toSingle()
                .map(adConfig -> resolvePlatform(adConfig))
                .onErrorReturnItem(AdUnionType.NONE)
                .observeOn(PostThread.UIThread.getScheduler())
                .subscribe(type -> presenter.loadAdForPlatform(activity, rootContainer, skiptext, type),
                        e -> logLoadError(e));

    }

    /**
     * Decided only by the SplashAdABTest kind's isAdEnabled(). Returning false empties the Maybe,
     * so the chain falls through to NONE.
     */
    private static boolean isSplashAbEnabled(AdConfig adConfig) throws Exception {
        return Kinds.of(SplashAdABTest.class).isAdEnabled();
    }

    /**
     * Turns an empty stream into an error, so that onErrorReturnItem decides the outcome instead
     * of toSingle's own empty handling. The exception carries no message.
     */
    private static void signalTimeout(MaybeObserver observer) {
        observer.onError(new Exception());
    }

    /**
     * Asks the repository to pick one advertiser from the config by weight and returns that
     * advertiser's platform. An exception thrown here also becomes NONE downstream.
     */
    private static AdUnionType resolvePlatform(AdConfig adConfig) throws Exception {
        return AdUnionConfigRepository.INSTANCE.pickWeightedAdvertiser(adConfig).getAdPlatform();
    }

    /**
     * Runs on the UI thread with the resolved platform. It closes the trace, records the platform
     * for the lifecycle methods and starts at most one loader. NONE, or any platform not listed
     * here, goes straight to onNoAd.
     */
    private void loadAdForPlatform(Activity activity, ViewGroup rootContainer, TextView skiptext, AdUnionType platform) throws Exception {
        ReaderApplication.tracer.end("getSplashAdConfig");
        this.showAdUnionType = platform;
        KLog.info("SplashPresenter", "loadSplashAd: showAdUnionType: " + showAdUnionType);

        if (showAdUnionType == AdUnionType.GDT_UNION) {
            loadGdtSplash(activity, rootContainer, skiptext);
        } else if (showAdUnionType == AdUnionType.TTNET_UNION) {
            // TT and reader loads are skipped if the view is gone. Their loaders never receive
            // skiptext, so it is hidden here, whereas the GDT path hands skiptext to its SDK.
            if (getView() != null) {
                skiptext.setVisibility(View.GONE);

                TTAdNative mTTAdNative = TtAdManager.getAdManager().createAdNative(activity);
                loadTtSplash(mTTAdNative, rootContainer);
            }
        } else if (showAdUnionType == AdUnionType.READER_UNION) {
            if (getView() != null) {
                skiptext.setVisibility(View.GONE);
                loadReaderSplash(rootContainer);
            }
        } else if (showAdUnionType == AdUnionType.BD_UNION) {
            // The listener must exist before loadBdSplash is called, or that method reports no ad.
            // onBdReady then flips isReady from false to true, so a later onAdDismissed dismisses
            // at once.
            bdListener = new BdSplashListener();
            loadBdSplash(activity, rootContainer, skiptext);
            onBdReady();
        } else if (showAdUnionType == AdUnionType.SIG_MOB) {
            loadSigMobSplash(activity, rootContainer);
        } else if (showAdUnionType == AdUnionType.AD_MOBILE) {
            // Calling onAdMobReady right after loading sets isShowing. Nothing is dismissed yet,
            // because isInteracted is still false.
            adMobListener = new AdMobSplashListener();
            loadAdMobSplash(activity, rootContainer, adMobListener);
            onAdMobReady();
        } else {
            if (getView() != null) {
                getView().onNoAd();
            }
        }
    }

    /**
     * Error consumer of the subscription: it closes the trace so begin and end stay paired, then
     * logs. Upstream errors have already been replaced by NONE before this point.
     */
    private static void logLoadError(Throwable e) throws Exception {
        ReaderApplication.tracer.end("getSplashAdConfig");
        KLog.error("SplashPresenter", "loadSplashAd: ", e);
    }

    private void loadAdMobSplash(Activity activity, ViewGroup rootContainer, AdMobSplashListener adMobGenSplashAdListener) {
        // The view is given to the listener before loading, so destroyView can release it from
        // onDestroy. It is added to the container first and only then asked to load.
        ADMobGenSplashView splashView = new ADMobGenSplashView(activity, -1.0, Integer.valueOf(AdMobUnionAdType.SplashAd.getCodeId()));
        adMobGenSplashAdListener.splashView = splashView;
        splashView.setListener(adMobGenSplashAdListener);

        rootContainer.addView(splashView);
        splashView.loadAd();
    }

    /**
     * Used by the load path and by onResume for BD_UNION. If isReady is already true, tryDismiss
     * dismisses now; otherwise nothing is dismissed. Either way, isReady ends up true. Example:
     * the user clicks the ad, onPause clears isReady, the SDK's onAdDismissed only sets it back to
     * true, and onResume lands here and calls onAdDismiss.
     */
    private void onBdReady() {
        if (bdListener == null || (showAdUnionType != AdUnionType.BD_UNION)) {
            return;
        }
        if (bdListener.isReady) {
            bdListener.tryDismiss();

        }
        bdListener.isReady = true;
    }

    /**
     * Marks the ad as showing and dismisses only if the user has already clicked or closed it. For
     * example, after an onADClick the user returns, and the next onResume lands here and calls
     * onAdDismiss.
     */
    private void onAdMobReady() {
        if (adMobListener == null || (showAdUnionType != AdUnionType.AD_MOBILE)) {
            return;
        }

        adMobListener.isShowing = true;
        adMobListener.tryDismiss();

     }

    @Override
    public void onResume() {
        super.onResume();
        // While the view's isShowIntrucation() is true, nothing else runs, so no pending dismissal
        // fires until a later resume.
        if (getView() != null && getView().isShowIntrucation()) {
            KLog.debug("SplashPresenter", "正在显示条约弹窗");
            return;
        }

        // BD_UNION and AD_MOBILE settle a deferred dismissal through their listeners. For any
        // other platform, or when none is chosen yet, coming back after onStop moves the view on.
        // This is needed because the GDT and reader dismiss callbacks skip the view while stopped
        // is true.
        if (showAdUnionType == AdUnionType.BD_UNION && bdListener != null) {
            onBdReady();
        } else if (showAdUnionType == AdUnionType.AD_MOBILE && adMobListener != null) {
            onAdMobReady();
        } else {
            if (stopped && getView() != null) {
                getView().onAdDismiss();
            }
        }

        KLog.debug("SplashPresenter", "onResume:");
    }

    @Override
    public void onPause() {
        super.onPause();
        KLog.debug("SplashPresenter", "onPause:");
        // Clearing these flags makes dismissal wait. BD's tryDismiss will only set isReady, and
        // AdMob's tryDismiss will not fire, until onResume restores them.
        if (showAdUnionType == AdUnionType.BD_UNION && bdListener != null) {
            bdListener.isReady = false;
        } else if (showAdUnionType == AdUnionType.AD_MOBILE && adMobListener != null) {
            adMobListener.isShowing = false;
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        KLog.info("SplashPresenter", "onStop：");
        // From here on, GDT and reader skip or dismiss callbacks are ignored, and the next
        // onResume dismisses instead.
        stopped = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the reader load, drops the reader listener and destroys the AdMob view if one
        // was created.
        DisposableUtils.dispose(loadDisposable);
        readerAdListener = null;

        if (adMobListener != null) {
            adMobListener.destroyView();
        }
    }

    /**
     * Listener for the BD_UNION splash. isReady means dismissal may happen now. onBdReady and a
     * waiting onAdDismissed set it; onPause clears it.
     */
    class BdSplashListener implements SplashLpCloseListener {
        boolean isReady = false;

        /**
         * A two-step gate. A call while not ready only records readiness; a call while ready tells
         * the view to move on.
         */
        void tryDismiss() {
            KLog.debug("SplashPresenter", "jumpWhenCanClick " + isReady);

            if (isReady) {
                if (getView() != null) {
                    getView().onAdDismiss();
                }
            } else {
                isReady = true;
            }
        }

        @Override
        public void onLpClosed() {
            KLog.debug("SplashPresenter", "onLpClosed: ");
            if (getView() != null) {
                getView().onAdDismiss();
            }
        }

        @Override
        public void onAdDismissed() {
            // Goes through the gate, so a dismissal that arrives while paused waits for onResume.
            KLog.debug("SplashPresenter", "onAdDismissed");
            tryDismiss();
        }

        @Override
        public void onAdFailed(String msg) {
            // A failure after loading has started is treated by the view the same as having no ad.
            KLog.warn("SplashPresenter", "onAdFailed:" + msg);
            if (getView() != null) {
                getView().onNoAd();
            }
        }

        @Override
        public void onAdPresent() {
            KLog.debug("SplashPresenter", "onAdPresent");
            if (getView() != null) {
                getView().onAdPresent();
            }
        }

        @Override
        public void onAdClick() {
            KLog.debug("SplashPresenter", "onAdClick");
            // Reported with an empty ad id.
            reportClick(AdUnionType.BD_UNION, "");
        }
    }


    /**
     * Listener for the AD_MOBILE splash. Dismissal needs two flags: isShowing, set by onAdMobReady
     * and cleared by onPause and dismiss, and isInteracted, set on click or close.
     */
    class AdMobSplashListener implements ADMobGenSplashAdListener {
        ADMobGenSplashView splashView;

        boolean isShowing = false;
        boolean isInteracted = false;

        void tryDismiss() {
            if (isShowing && isInteracted) {
                dismiss();
            }
        }

        /**
         * Clearing isShowing first stops a later tryDismiss from dismissing again until
         * onAdMobReady sets it once more.
         */
        void dismiss() {
            isShowing = false;
            if (getView() != null) {
                getView().onAdDismiss();
            }
        }

        @Override
        public void onADExposure() {
            reportExposure(AdUnionType.AD_MOBILE, "");
            KLog.debug("SplashPresenter", "onADExposure: AdMob");
        }

        @Override
        public void onADFailed(String s) {
            KLog.debug("SplashPresenter", "onADFailed: AdMob");
            // A failed load bypasses both flags and dismisses at once, calling onAdDismiss rather
            // than onNoAd.
            dismiss();

        }

        @Override
        public void onADReceiv() {
            KLog.debug("SplashPresenter", "onADReceiv: AdMob");

        }

        @Override
        public void onADClick() {
            reportClick(AdUnionType.AD_MOBILE, "");
            KLog.debug("SplashPresenter", "onADClick: AdMob");
            // A click only records the interaction. The dismissal comes from onAdMobReady on the
            // next resume, or from an onAdClose that arrives while isShowing is true.
            isInteracted = true;
        }

        @Override
        public void onAdClose() {
            KLog.debug("SplashPresenter", "onAdClose: AdMob");
            // A close counts as interaction. If isShowing is true, the view moves on now;
            // otherwise it waits for onResume.
            isInteracted = true;
            tryDismiss();
        }

        /**
         * Called from onDestroy. Nulling the reference makes a second call do nothing.
         */
        public void destroyView() {
            if (splashView != null) {
                splashView.destroy();
                splashView = null;
            }
        }
    }

    /**
     * Reports no ad when bdListener is null. Otherwise it builds the SDK SplashAd with the
     * container and bdListener, and it keeps no reference to that object.
     */
    private void loadBdSplash(Activity activity, ViewGroup rootContainer, TextView skiptext) {
        if (bdListener != null) {
            AdSettings.setSupportHttps(false);
            new SplashAd(activity, rootContainer, this.bdListener,
                    BDUnionAdType.SplashAd.getCodeId(), true);
        } else {
            if (getView() != null) {
                getView().onNoAd();
            }
        }
    }

    private void loadReaderSplash(ViewGroup rootContainer) {
        // Stored in a field so onDestroy can drop it. Each callback checks getView() first,
        // because the view may be gone by the time the loader answers.
        readerAdListener = new ReaderSplashAdListener() {
            @Override
            public void onNoAD(@org.jetbrains.annotations.Nullable String s) {
                KLog.info("SplashPresenter", "loadReaderSplashAd reader onNoAD:" + s);
                if (getView() != null) {
                    getView().onNoAd();
                }
            }

            @Override
            public void onADPresent(@org.jetbrains.annotations.Nullable ReaderNativeAd ad) {
                KLog.info("SplashPresenter", "onADPresent: reader");
                if (getView() != null) {
                    getView().onAdPresent();
                }

            }

            @Override
            public void onAdSkip(@org.jetbrains.annotations.Nullable ReaderNativeAd ad) {
                KLog.info("SplashPresenter", "onAdSkip: reader");
                // A skip is ignored after onStop; onResume performs the dismissal instead.
                if (getView() != null && !stopped) {
                    getView().onAdDismiss();
                }

            }

            @Override
            public void onADExposure(@org.jetbrains.annotations.Nullable ReaderNativeAd ad) {
                KLog.info("SplashPresenter", "onADExposure: reader");
                if (getView() != null) {
                    getView().onAdExposure();
                    // A null ad is reported with an empty id, and exposure is reported only while
                    // the view exists.
                    String adId = ad != null ? ad.getAdId() : "";
                    reportExposure(AdUnionType.READER_UNION, adId);
                }
            }

            @Override
            public void onADClicked(@org.jetbrains.annotations.Nullable ReaderNativeAd ad) {
                KLog.info("SplashPresenter", "onADClicked: reader");
                String adId = ad != null ? ad.getAdId() : "";
                reportClick(AdUnionType.READER_UNION, adId);
            }
        };

        ReaderAdLoader readerAdLoader = new ReaderAdLoader();
        // Keeps the returned subscription so onDestroy can dispose it.
        loadDisposable = readerAdLoader.showSplashAd(rootContainer, readerAdListener);
    }

    private void loadGdtSplash(Activity activity, ViewGroup rootContainer, TextView skiptext) {
        KLog.info("SplashPresenter", "loadSplashAd：gdt");
        SplashADListener gdtSplashADListener = new SplashADListener() {
            @Override
            public void onADDismissed() {
                KLog.info("SplashPresenter", "GDTSplashADListener: onADDismissed:");
                // Ignored after onStop; onResume performs the dismissal instead.
                if (getView() != null && !stopped) {
                    getView().onAdDismiss();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // Each no-fill is also reported as an event carrying the SDK error code, the
                // GDT_UNION type and the error message.
                AdUnionStatistic.reportEvent(String.valueOf(adError.getErrorCode()),
                        String.valueOf(AdUnionType.GDT_UNION.getType()),
                        adError.getErrorMsg());
                KLog.info("SplashPresenter", "GDTSplashADListener: onNoAD:" + " code=" + adError.getErrorCode() + ",msg=" + adError.getErrorMsg());
                if (getView() != null) {
                    getView().onNoAd();
                }

            }

            @Override
            public void onADPresent() {
                KLog.info("SplashPresenter", "GDTSplashADListener: onADPresent:");
                if (getView() != null) {
                    getView().onAdPresent();
                }
            }

            @Override
            public void onADClicked() {
                KLog.info("SplashPresenter", "GDTSplashADListener: onADClicked:");
                reportClick(AdUnionType.GDT_UNION, "");
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                KLog.info("SplashPresenter", "GDTSplashADListener: onADTick:");
                if (getView() != null) {
                    // Passes the remaining countdown, in milliseconds, to the view.
                    getView().onTickTime(millisUntilFinished);
                }
            }

            @Override
            public void onADExposure() {
                KLog.info("SplashPresenter", "GDTSplashADListener: onADExposure:");
                if (getView() != null) {
                    getView().onAdExposure();
                }
                reportExposure(AdUnionType.GDT_UNION, "");
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                KLog.info("SplashPresenter", "GDTSplashADListener: onADLoaded:");
            }
        };
        try {
            // skiptext is handed to the SDK together with the GDT_UNION app id and the Splash_Full
            // position. Exceptions from creating or fetching the ad are caught and logged.
            SplashAD splashAD = new SplashAD(activity, skiptext, AdUnionType.GDT_UNION.getAppId(),
                    GDTUnionAdType.Splash_Full.getPosId(), gdtSplashADListener, 0);
            splashAD.fetchAndShowIn(rootContainer);
        } catch (Exception e) {
            KLog.error("SplashPresenter", "GDTSplashADListener: error=" + e.getMessage(), e);
        }
    }

    private void loadTtSplash(TTAdNative mTTAdNative, ViewGroup rootContainer) {
        Context context = BasicConfig.getInstance().getContext();
        // The full screen size is offered as the accepted image size; for example, a 1080×2340
        // screen asks for 1080×2340 images.
        final int adWidth = ScreenUtils.getScreenWidth(context);
        final int adHeight = ScreenUtils.getScreenHeight(context);
        KLog.debug("SplashPresenter", "adHeight=" + adHeight);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(TTNETUnionAdType.TTSplashAd.getCodeId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(adWidth, adHeight)
                .build();
        // A timeout moves the view on with onAdDismiss, while an error reports no ad.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {

            @MainThread
            @Override
            public void onError(int code, String message) {
                KLog.info("SplashPresenter", message);
                KLog.warn("SplashPresenter", "TT onError code=%d, message=%s", code, message);
                if (getView() != null) {
                    getView().onNoAd();
                }
            }

            @MainThread
            @Override
            public void onTimeout() {
                KLog.debug("SplashPresenter", "TT loadSplashAd onTimeout");
                if (getView() != null) {
                    getView().onAdDismiss();
                }
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                KLog.info("SplashPresenter", "开屏广告请求成功");
                // A null ad ends here without any view callback.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View splashAdView = ad.getSplashView();
                // Clears the container first, so only the TT splash view is in it.
                rootContainer.removeAllViews();
                //把SplashView 添加到ViewGroup中
                rootContainer.addView(splashAdView);

                // 设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        KLog.info("SplashPresenter", "onAdClicked");
                        reportClick(AdUnionType.TTNET_UNION, "");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        KLog.info("SplashPresenter", "onAdShow");
                        reportExposure(AdUnionType.TTNET_UNION, "");
                    }

                    @Override
                    public void onAdSkip() {
                        KLog.info("SplashPresenter", "onAdSkip");
                        if (getView() != null) {
                            // A skip and the end of the countdown both move the view on. The
                            // countdown end also logs a TT event with code 0 through
                            // reportTtError.
                            getView().onAdDismiss();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        KLog.info("SplashPresenter", "onAdTimeOver");
                        if (getView() != null) {
                            getView().onAdDismiss();
                        }
                        reportTtError(0, "开屏广告加载超时");
                    }
                });
            }
        }, 2000);
    }

    private void loadSigMobSplash(Activity activity, ViewGroup splashContainer) {
        // The request uses the Splash_Half position, with auto-hide disabled and a fetch delay of
        // 5.
        WindSplashAdRequest request = new WindSplashAdRequest(SigMobUnionAdType.Splash_Half.getPosId(), "", null);

        request.setDisableAutoHideAd(true);
        request.setFetchDelay(5);

        // The WindSplashAD is not stored. Its listener reports exposure and clicks, turns a
        // failure into onNoAd and turns a close into onAdDismiss.
        WindSplashAD windSplashAD = new WindSplashAD(activity, splashContainer, request, new WindSplashADListener() {
            @Override
            public void onSplashAdSuccessPresentScreen() {
                KLog.info("SplashPresenter", "onSplashAdSuccessPresentScreen");
                reportExposure(AdUnionType.SIG_MOB, "");
            }

            @Override
            public void onSplashAdFailToPresent(WindAdError windAdError, String s) {
                KLog.info("SplashPresenter", "onSplashAdFailToPresent: windAdError=" + windAdError + ", s=" + s);
                if (getView() != null) {
                    getView().onNoAd();
                }
            }

            @Override
            public void onSplashAdClicked() {
                KLog.info("SplashPresenter", "onSplashAdClicked");
                reportClick(AdUnionType.SIG_MOB, "");
            }

            @Override
            public void onSplashClosed() {
                KLog.info("SplashPresenter", "onSplashClosed");
                if (getView() != null) {
                    getView().onAdDismiss();
                }
            }
        });
    }

    /**
     * Builds an ad-union event from the code as a string, the TTNET_UNION type and the message.
     */
    private void reportTtError(int i, String s) {
        AdUnionStatistic.reportEvent(String.valueOf(i),
                String.valueOf(AdUnionType.TTNET_UNION.getType()),
                s);
    }

    /**
     * Fills the statistics params from the platform. GDT_UNION and BD_UNION report SplashHalf;
     * READER_UNION, AD_MOBILE and SIG_MOB report SplashFull. Any other value, TTNET_UNION
     * included, falls through to the TTNET_UNION type with SplashFull. Example:
     * reportClick(READER_UNION, "42") sends the reader type, Splash, SplashFull, App_Splash and
     * extraTwo "42".
     */
    private void reportClick(AdUnionType unionType, String adId) {
        AdUnionStatistic.StatisticParams params = new AdUnionStatistic.StatisticParams();
        if (unionType == AdUnionType.GDT_UNION) {
            params.unionType = String.valueOf(AdUnionType.GDT_UNION.getType());
            params.adType = String.valueOf(AdUnionStatistic.HiidoAdType.Splash.getValue());
            params.adResType = String.valueOf(AdUnionStatistic.HiidoAdResType.SplashHalf.getValue());
        } else if (unionType == AdUnionType.READER_UNION) {
            params.unionType = String.valueOf(AdUnionType.READER_UNION.getType());
            params.adType = String.valueOf(AdUnionStatistic.HiidoAdType.Splash.getValue());
            params.adResType = String.valueOf(AdUnionStatistic.HiidoAdResType.SplashFull.getValue());
        } else if (unionType == AdUnionType.BD_UNION) {
            params.unionType = String.valueOf(AdUnionType.BD_UNION.getType());
            params.adType = String.valueOf(AdUnionStatistic.HiidoAdType.Splash.getValue());
            params.adResType = String.valueOf(AdUnionStatistic.HiidoAdResType.SplashHalf.getValue());
        } else if (unionType == AdUnionType.AD_MOBILE) {
            params.unionType = String.valueOf(AdUnionType.AD_MOBILE.getType());
            params.adType = String.valueOf(AdUnionStatistic.HiidoAdType.Splash.getValue());
            params.adResType = String.valueOf(AdUnionStatistic.HiidoAdResType.SplashFull.getValue());
        } else if (unionType == AdUnionType.SIG_MOB) {
            params.unionType = String.valueOf(AdUnionType.SIG_MOB.getType());
            params.adType = String.valueOf(AdUnionStatistic.HiidoAdType.Splash.getValue());
            params.adResType = String.valueOf(AdUnionStatistic.HiidoAdResType.SplashFull.getValue());
        } else {
            params.unionType = String.valueOf(AdUnionType.TTNET_UNION.getType());
            params.adType = String.valueOf(AdUnionStatistic.HiidoAdType.Splash.getValue());
            params.adResType = String.valueOf(AdUnionStatistic.HiidoAdResType.SplashFull.getValue());
        }
        // Common fields: extraOne stays empty, and extraTwo carries the ad id, which only the
        // reader listener fills.
        params.extraOne = "";
        params.adPosition = String.valueOf(AdUnionStatistic.HiidoAdPosition.App_Splash.getValue());
        params.extraTwo = adId;
        AdUnionStatistic.reportClick(params);
    }

    /**
     * Uses the same mapping as reportClick but sends through reportExposure. Changing one table
     * without the other makes click and exposure records disagree for a platform.
     */
    private void reportExposure(AdUnionType unionType, String adId) {
        AdUnionStatistic.StatisticParams params = new AdUnionStatistic.StatisticParams();
        if (unionType == AdUnionType.GDT_UNION) {
            params.unionType = String.valueOf(AdUnionType.GDT_UNION.getType());
            params.adType = String.valueOf(AdUnionStatistic.HiidoAdType.Splash.getValue());
            params.adResType = String.valueOf(AdUnionStatistic.HiidoAdResType.SplashHalf.getValue());
        } else if (unionType == AdUnionType.READER_UNION) {
            params.unionType = String.valueOf(AdUnionType.READER_UNION.getType());
            params.adType = String.valueOf(AdUnionStatistic.HiidoAdType.Splash.getValue());
            params.adResType = String.valueOf(AdUnionStatistic.HiidoAdResType.SplashFull.getValue());
        } else if (unionType == AdUnionType.BD_UNION) {
            params.unionType = String.valueOf(AdUnionType.BD_UNION.getType());
            params.adType = String.valueOf(AdUnionStatistic.HiidoAdType.Splash.getValue());
            params.adResType = String.valueOf(AdUnionStatistic.HiidoAdResType.SplashHalf.getValue());
        } else if (unionType == AdUnionType.AD_MOBILE) {
            params.unionType = String.valueOf(AdUnionType.AD_MOBILE.getType());
            params.adType = String.valueOf(AdUnionStatistic.HiidoAdType.Splash.getValue());
            params.adResType = String.valueOf(AdUnionStatistic.HiidoAdResType.SplashFull.getValue());
        } else if (unionType == AdUnionType.SIG_MOB) {
            params.unionType = String.valueOf(AdUnionType.SIG_MOB.getType());
            params.adType = String.valueOf(AdUnionStatistic.HiidoAdType.Splash.getValue());
            params.adResType = String.valueOf(AdUnionStatistic.HiidoAdResType.SplashFull.getValue());
        } else {
            params.unionType = String.valueOf(AdUnionType.TTNET_UNION.getType());
            params.adType = String.valueOf(AdUnionStatistic.HiidoAdType.Splash.getValue());
            params.adResType = String.valueOf(AdUnionStatistic.HiidoAdResType.SplashFull.getValue());
        }
        params.extraOne = "";
        params.adPosition = String.valueOf(AdUnionStatistic.HiidoAdPosition.App_Splash.getValue());
        params.extraTwo = adId;
        AdUnionStatistic.reportExposure(params);
    }
}
