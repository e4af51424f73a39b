/*
 * Loads and shows a GDT reward video ad and exposes the result as an RxJava Completable. loadAd
 * registers the loader for the activity's destroy event and creates the SDK instance, and each
 * subscription queues an emitter and starts loadAD. The listener shows the ad as soon as it loads,
 * reports exposure and clicks, completes the oldest emitter when the ad closes and fails it on an
 * SDK error. Those terminal callbacks null the shared rewardVideoAd, so a later subscription
 * rebuilds it. setTriggerFrom must be called before any exposure or click is reported.
 */
package com.brilano.book.ui.adunion.gdt;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.brilano.book.core.adunion.AdUnionType;
import com.brilano.book.ui.adunion.AdUnionStatistic;
import com.brilano.book.ui.adunion.TriggerFrom;
import com.brilano.book.utils.FP;
import com.brilano.book.utils.ContextUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

import tv.athena.klog.api.KLog;

/**
 * gdt激励视频广告
 *
 */
public class GDTRewardVideoAdLoader implements LifecycleObserver {
    private Activity activity;
    private RewardVideoAD rewardVideoAd;
    private String posId;
    private List<CompletableEmitter> emitters = new CopyOnWriteArrayList<>();
    /**
     * Set only through setTriggerFrom; the exposure and click reports dereference it.
     */
    private TriggerFrom triggerFrom;

    /**
     * Takes the position id as given, with no validation or fallback, and leaves triggerFrom
     * unset.
     */
    public GDTRewardVideoAdLoader(Activity activity, String posId) {
        KLog.debug("GDTRewardVideoAdLoader", "init create");
        this.activity = activity;
        this.posId = posId;
    }

    /**
     * Removing before adding keeps a single registration across repeated loadAd calls. Only
     * ON_DESTROY is observed here, so pause and resume are not forwarded to the SDK.
     */
    private void registerObserver(Activity activity) {
        unregisterObserver(activity);
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getLifecycle().addObserver(this);
            KLog.debug("GDTRewardVideoAdLoader", "registerObserver: addObserver");
        }
    }

    private void unregisterObserver(Activity activity) {
        if (ContextUtils.isActivityAlive(activity) && activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getLifecycle().removeObserver(this);
            KLog.debug("GDTRewardVideoAdLoader", "unregisterObserver: removeObserver");
        }
    }

    /**
     * Extends the logging listener and calls super in each override, so every callback is still
     * logged.
     */
    private RewardVideoADListener adListener = new SimpleRewardVideoAdListener() {
        @Override
        public void onADLoad() {
            super.onADLoad();
            showAd();
        }

        @Override
        public void onADExpose() {
            super.onADExpose();
            reportAdShow();
        }

        @Override
        public void onADClick() {
            super.onADClick();
            reportAdClick();
        }

        // onReward is not overridden, so completion depends only on the close callback: closing
        // the ad completes the oldest pending subscriber.
        @Override
        public void onADClose() {
            super.onADClose();
            if (FP.size(emitters)  > 0) {
                CompletableEmitter emitter = emitters.remove(0);
                emitter.onComplete();
            }
            rewardVideoAd = null;
        }

        @Override
        public void onError(AdError error) {
            super.onError(error);
            // Only when a subscriber is pending does this fail it with a CommonAdException
            // carrying the SDK code and report the code and message.
            if (FP.size(emitters)  > 0) {
                CompletableEmitter emitter = emitters.remove(0);
                if (!emitter.isDisposed()) {
                    emitter.onError(new CommonAdException(error.getErrorCode(), "load gdt reward video ad error, msg=" + error.getErrorMsg()));
                }

                AdUnionStatistic.reportEvent(String.valueOf(error.getErrorCode()),
                        String.valueOf(AdUnionType.GDT_UNION.getType()),
                        error.getErrorMsg());
            }
            rewardVideoAd = null;
        }
    };

    public Completable loadAd() {
        registerObserver(activity);
        if (rewardVideoAd == null) {
            rewardVideoAd = new RewardVideoAD(activity, AdUnionType.GDT_UNION.getAppId(), posId, adListener);
        }
        KLog.debug("GDTRewardVideoAdLoader", "loadAd: " + posId +
                ", mRewardVideoAD hash=" + rewardVideoAd.hashCode() +
                ", adListener hash=" + adListener);
        // The subscribe step rebuilds the instance when a previous ad was closed or failed,
        // provided onDestroy has not cleared the activity. Without an instance, the subscriber
        // gets an IllegalStateException at once.
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                if (rewardVideoAd == null && activity != null) {
                    rewardVideoAd = new RewardVideoAD(activity, AdUnionType.GDT_UNION.getAppId(), posId, adListener);
                }
                if (emitters != null && rewardVideoAd != null) {
                    emitters.add(emitter);
                    rewardVideoAd.loadAD();
                } else {
                    emitter.onError(new IllegalStateException("gdt reward video ad unavailable"));
                }
            }
        });
    }

    private void showAd() {
        KLog.debug("GDTRewardVideoAdLoader", "showAd:");
        // Skips an ad that has already been shown.
        if (rewardVideoAd != null && !rewardVideoAd.hasShown()) {
            // 距过期时间不足1秒的广告不再展示
            long delta = 1000;
            // Requires at least one second left before expiry, measured against elapsedRealtime.
            // For example, with an expiry of 50000 and a current time of 49500, 49500 < 49000 is
            // false, so the ad is not shown.
            boolean adValid = SystemClock.elapsedRealtime() < (rewardVideoAd.getExpireTimestamp() - delta);
            if (adValid) {
                rewardVideoAd.showAD();
            } else {
                KLog.info("GDTRewardVideoAdLoader", "showAd: mRewardVideoAD is time out");
            }
        } else {
            KLog.info("GDTRewardVideoAdLoader", "showAd: mRewardVideoAD is null or hasShown");
        }
    }

    /**
     * Same parameters as reportAdShow; only the final report call differs.
     */
    private void reportAdClick() {
        AdUnionStatistic.StatisticParams params = new AdUnionStatistic.StatisticParams();
        params.unionType = String.valueOf(AdUnionType.GDT_UNION.getType());
        params.adType = "" + AdUnionStatistic.HiidoAdType.RewardVideo.getValue();
        params.adResType = "" + AdUnionStatistic.HiidoAdResType.RewardVideoVert.getValue();
        params.extraOne = AdUnionStatistic.getBookId(activity);
        params.adPosition = String.valueOf(AdUnionStatistic.HiidoAdPosition.Chapter_End_RewardVideo.getValue());
        params.extraThree = String.valueOf(triggerFrom.getFromId());
        AdUnionStatistic.reportClick(params);
    }

    private void reportAdShow() {
        AdUnionStatistic.StatisticParams params = new AdUnionStatistic.StatisticParams();
        params.unionType = String.valueOf(AdUnionType.GDT_UNION.getType());
        params.adType = "" + AdUnionStatistic.HiidoAdType.RewardVideo.getValue();
        params.adResType = "" + AdUnionStatistic.HiidoAdResType.RewardVideoVert.getValue();
        params.extraOne = AdUnionStatistic.getBookId(activity);
        params.adPosition = String.valueOf(AdUnionStatistic.HiidoAdPosition.Chapter_End_RewardVideo.getValue());
        params.extraThree = String.valueOf(triggerFrom.getFromId());
        AdUnionStatistic.reportExposure(params);
    }

    /**
     * After unregistering and clearing the instance and activity, pending emitters are dropped
     * without a terminal event.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        KLog.debug("GDTRewardVideoAdLoader", "onDestroy:");
        unregisterObserver(activity);
        rewardVideoAd = null;
        activity = null;
        if (FP.size(emitters) > 0) {
            emitters.clear();
        }
    }

    public void setTriggerFrom(@NotNull TriggerFrom triggerFrom) {
        this.triggerFrom = triggerFrom;
    }
}
