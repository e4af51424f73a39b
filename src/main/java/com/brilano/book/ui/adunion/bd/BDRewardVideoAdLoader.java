/*
 * Loads and shows a Baidu reward video ad and exposes the outcome as an RxJava Completable. loadAd
 * registers the loader on the activity's lifecycle and creates the SDK instance, and subscribing
 * queues an emitter and starts the SDK load. The SDK listener then drives the rest: a finished
 * download shows the ad at once, exposure and clicks go to statistics, and playback completion, an
 * early close or a failure settle the oldest queued emitter. Those terminal callbacks null the
 * shared rewardVideoAd field, so the next loadAd builds a fresh instance. Lifecycle events forward
 * pause and resume to the instance, and destroy drops all state.
 */
package com.brilano.book.ui.adunion.bd;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v4.app.FragmentActivity;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.brilano.book.core.adunion.AdUnionType;
import com.brilano.book.core.adunion.base.BDUnionAdType;
import com.brilano.book.ui.adunion.AdUnionStatistic;
import com.brilano.book.ui.adunion.TriggerFrom;
import com.brilano.book.utils.FP;
import com.brilano.book.utils.ContextUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.athena.klog.api.KLog;

/**
 * 百度激励视频广告
 */
public class BDRewardVideoAdLoader implements LifecycleObserver {
    private Activity activity;
    private RewardVideoAd rewardVideoAd;
    private String codeId;
    /**
     * Pending subscribers, oldest first. Each terminal SDK callback (playCompletion, onAdFailed, or
     * onAdClose before completion) settles and removes only the oldest one. The copy-on-write list
     * tolerates concurrent add and remove.
     */
    private List<CompletableEmitter> emitters = new CopyOnWriteArrayList<>();
    /**
     * Source of the from id reported in extraThree for exposure and click events; it must be
     * non-null by the time either report runs.
     */
    private TriggerFrom triggerFrom;

    /**
     * Keeps the activity for the SDK instance, lifecycle registration and book id lookup; no ad
     * work starts until loadAd.
     */
    public BDRewardVideoAdLoader(Activity activity, String posId, TriggerFrom triggerFrom) {
        KLog.debug("BDRewardVideoAdLoader", "init create");
        this.activity = activity;
        // CodeId无效时，保底走CodeId为BDUnionAdType.RewardVideoAd的逻辑
        this.codeId = BDUnionAdType.isValidCodeId(posId) ? posId : BDUnionAdType.RewardVideoAd.getCodeId();
        this.triggerFrom = triggerFrom;
    }

    /**
     * Removes any earlier registration before adding, so repeated loadAd calls leave a single
     * registration. A newly added observer is brought up to the current lifecycle state, so on a
     * resumed activity onResume can run right away, while rewardVideoAd is still null on the first
     * call. Activities that are not a FragmentActivity get no lifecycle forwarding at all.
     */
    private void registerObserver(Activity activity) {
        unregisterObserver(activity);
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getLifecycle().addObserver(this);
            KLog.debug("BDRewardVideoAdLoader", "registerObserver: addObserver");
        }
    }

    /**
     * Touches the lifecycle only when ContextUtils.isActivityAlive accepts the activity and it is
     * a FragmentActivity; otherwise it does nothing.
     */
    private void unregisterObserver(Activity activity) {
        if (ContextUtils.isActivityAlive(activity) && activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getLifecycle().removeObserver(this);
            KLog.debug("BDRewardVideoAdLoader", "unregisterObserver: removeObserver");
        }
    }

    /**
     * One listener is reused by every SDK instance this loader creates, so callbacks act on the
     * current rewardVideoAd field and the shared emitter queue.
     */
    private RewardVideoAd.RewardVideoAdListener adListener = new RewardVideoAd.RewardVideoAdListener() {
        @Override
        public void onVideoDownloadSuccess() {
            KLog.info("BDRewardVideoAdLoader", "onVideoDownloadSuccess,isReady=" +
                    (rewardVideoAd != null ? rewardVideoAd.isReady() : "mRewardVideoAD = null"));
            // Shows the ad as soon as the video is downloaded, so the caller has no separate show
            // step.
            showAd();
        }

        @Override
        public void onVideoDownloadFailed() {
            KLog.info("BDRewardVideoAdLoader", "onVideoDownloadFailed");
        }

        @Override
        public void playCompletion() {
            KLog.info("BDRewardVideoAdLoader", "playCompletion");
            // Completes the oldest subscriber; nulling rewardVideoAd afterwards is what onAdClose
            // uses to tell a finished playback from an early close.
            if (FP.size(emitters)  > 0) {
                CompletableEmitter emitter = emitters.remove(0);
                emitter.onComplete();
            }
            rewardVideoAd = null;
        }

        @Override
        public void onAdShow() {
            KLog.info("BDRewardVideoAdLoader", "onAdShow");
            reportAdShow();
        }

        @Override
        public void onAdClick() {
            KLog.info("BDRewardVideoAdLoader", "onAdClick");
            reportAdClick();
        }

        @Override
        public void onAdClose(float playScale) {
            KLog.info("BDRewardVideoAdLoader", "onAdClose" + playScale );
            // playCompletion clears rewardVideoAd, so a non-null instance means playback did not
            // finish.
            if (rewardVideoAd != null) {
                if (FP.size(emitters) > 0) {
                    CompletableEmitter emitter = emitters.remove(0);
                    if (!emitter.isDisposed()) {
                        emitter.onError(new Exception("BD reward video ad closed before completion"));
                    }
                }
                rewardVideoAd = null;
            }
        }

        @Override
        public void onAdFailed(String reason) {
            KLog.d("BDRewardVideoAdLoader", "onAdFailed:" + reason);
            // The error and the statistics event happen only when a subscriber is pending; the
            // instance is cleared either way, so the next loadAd creates a new one.
            if (FP.size(emitters)  > 0) {
                CompletableEmitter emitter = emitters.remove(0);
                if (!emitter.isDisposed()) {
                    emitter.onError(new Exception("load BD reward video ad error:" + reason));
                }

                AdUnionStatistic.reportEvent("1",
                        String.valueOf(AdUnionType.BD_UNION.getType()),
                        "load error");
            }
            rewardVideoAd = null;
        }
    };

    /**
     * Creates the SDK instance eagerly but loads only on subscription. Each subscribe appends its
     * emitter and calls load(), so two subscriptions queue two emitters that later callbacks
     * settle in order. An instance that has not yet reached a terminal callback is reused.
     */
    public Completable loadAd() {
        registerObserver(activity);
        if (rewardVideoAd == null) {
            rewardVideoAd = new RewardVideoAd(activity, codeId, adListener);
        }
        KLog.debug("BDRewardVideoAdLoader", "loadAd: " + codeId +
                ", mRewardVideoAD hash=" + rewardVideoAd.hashCode() +
                ", adListener hash=" + adListener);
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                if (emitters != null && rewardVideoAd != null) {
                    emitters.add(emitter);
                    rewardVideoAd.load();
                }
            }
        });
    }

    /**
     * Reached only from onVideoDownloadSuccess; if a terminal callback or onDestroy has cleared
     * the instance, this only logs.
     */
    private void showAd() {
        KLog.debug("BDRewardVideoAdLoader", "showAd:");
        if (rewardVideoAd != null) {
            rewardVideoAd.show();
        } else {
            KLog.info("BDRewardVideoAdLoader", "showAd: mRewardVideoAD is null or hasShown");
        }
    }

    /**
     * Builds the same parameters as reportAdShow, fixed to the chapter-end reward video position
     * whatever the trigger; only the final report call differs.
     */
    private void reportAdClick() {
        AdUnionStatistic.StatisticParams params = new AdUnionStatistic.StatisticParams();
        params.unionType = String.valueOf(AdUnionType.BD_UNION.getType());
        params.adType = "" + AdUnionStatistic.HiidoAdType.RewardVideo.getValue();
        params.adResType = "" + AdUnionStatistic.HiidoAdResType.RewardVideoVert.getValue();
        params.extraOne = AdUnionStatistic.getBookId(activity);
        params.adPosition = String.valueOf(AdUnionStatistic.HiidoAdPosition.Chapter_End_RewardVideo.getValue());
        params.extraThree = String.valueOf(triggerFrom.getFromId());
        AdUnionStatistic.reportClick(params);
    }

    private void reportAdShow() {
        AdUnionStatistic.StatisticParams params = new AdUnionStatistic.StatisticParams();
        params.unionType = String.valueOf(AdUnionType.BD_UNION.getType());
        params.adType = "" + AdUnionStatistic.HiidoAdType.RewardVideo.getValue();
        params.adResType = "" + AdUnionStatistic.HiidoAdResType.RewardVideoVert.getValue();
        params.extraOne = AdUnionStatistic.getBookId(activity);
        params.adPosition = String.valueOf(AdUnionStatistic.HiidoAdPosition.Chapter_End_RewardVideo.getValue());
        params.extraThree = String.valueOf(triggerFrom.getFromId());
        AdUnionStatistic.reportExposure(params);
    }

    /**
     * Forwards resume and pause to the SDK instance only while one exists.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        KLog.debug("BDRewardVideoAdLoader", "onResume:");
        if (rewardVideoAd != null) {
            rewardVideoAd.resume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        KLog.debug("BDRewardVideoAdLoader", "onPause:");
        if (rewardVideoAd != null) {
            rewardVideoAd.pause();
        }
    }

    /**
     * Unregisters, then clears the instance and activity. Pending emitters are dropped without a
     * terminal event, so their subscribers receive nothing more from this loader.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        KLog.debug("BDRewardVideoAdLoader", "onDestroy:");
        unregisterObserver(activity);
        rewardVideoAd = null;
        activity = null;
        if (FP.size(emitters) > 0) {
            emitters.clear();
        }
    }
}
