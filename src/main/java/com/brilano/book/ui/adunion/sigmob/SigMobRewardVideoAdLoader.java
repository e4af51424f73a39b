/*
 * Loads a SigMob rewarded video for each subscription to the Completable from loadAd() and shows
 * it as soon as the shared WindRewardedVideoAd instance reports a successful load. The SDK answers
 * through videoAdListener, which settles the oldest queued emitter: it completes on play end and
 * errors on load failure or play failure, and showAd also errors it when showing throws.
 * pendingEmitters, adRequest and activity are shared between loadAd, showAd, the listener and
 * onDestroy. loadAd registers the loader with the host FragmentActivity's lifecycle, and onDestroy
 * undoes that and detaches the listener from the shared instance. Exposure and click events go to
 * AdUnionStatistic with the position id and trigger id.
 */
package com.brilano.book.ui.adunion.sigmob;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v4.app.FragmentActivity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.brilano.book.core.adunion.AdUnionType;
import com.brilano.book.core.adunion.base.SigMobUnionAdType;
import com.brilano.book.ui.adunion.AdUnionStatistic;
import com.brilano.book.ui.adunion.TriggerFrom;
import com.brilano.book.ui.adunion.gdt.CommonAdException;
import com.brilano.book.utils.ContextUtils;
import com.brilano.book.utils.FP;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.athena.klog.api.KLog;

/**
 * Wraps the shared SigMob rewarded video instance. Each subscription to loadAd() requests an ad
 * and shows it once loaded. It completes when playback ends and errors when loading, showing or
 * playback fails.
 * Observes the host activity so listeners are dropped on destroy.
 */
public class SigMobRewardVideoAdLoader implements LifecycleObserver {
    private static final String TAG = "SigMobRewardVideoAdLoad";
    // 按请求顺序等待广告结果的订阅者
    private List<CompletableEmitter> pendingEmitters = new CopyOnWriteArrayList<>();
    /**
     * Built again on every loadAd call and reused by showAd, so a show always uses the request
     * from the most recent loadAd; set to null in onDestroy.
     */
    private WindAdRequest adRequest;
    private String posId;
    /**
     * Host used for showing the ad and for the book id in reports; set to null in onDestroy, so
     * shows or reports after destroy receive null.
     */
    private Activity activity;
    private TriggerFrom triggerFrom;

    /**
     * A position id is kept only when its length is exactly 11; any other length falls back to the
     * vertical reward video id, e.g. a 10-character id is replaced.
     */
    public SigMobRewardVideoAdLoader(Activity activity, String posId, TriggerFrom triggerFrom) {
        this.activity = activity;
        if (FP.length(posId) == 11) {
            this.posId = posId;
        } else {
            this.posId = SigMobUnionAdType.RewardVideo_Vertical.getPosId();
        }
        this.triggerFrom = triggerFrom;
    }

    /**
     * Removing first means a live activity holds at most one registration of this loader even when
     * loadAd is called repeatedly. Hosts that are not FragmentActivity get no lifecycle callbacks,
     * so onDestroy cleanup never runs for them.
     */
    private void registerObserver(Activity activity) {
        unregisterObserver(activity);
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity)activity).getLifecycle().addObserver(this);
            KLog.info(TAG, "registerObserver: addObserver");
        }
    }

    /**
     * Removal is skipped when ContextUtils reports the activity as not alive.
     */
    private void unregisterObserver(Activity activity) {
        if (ContextUtils.isActivityAlive(activity) && activity instanceof FragmentActivity) {
            ((FragmentActivity)activity).getLifecycle().removeObserver(this);
            KLog.info(TAG, "unregisterObserver: removeObserver");
        }
    }

    /**
     * Registration, listener replacement and request creation run when loadAd is called, not on
     * subscribe. Each subscription queues one emitter and starts one SDK load, and results are
     * matched first in, first out: with two subscriptions, the first play end completes the first
     * subscriber.
     */
    public Completable loadAd() {
        registerObserver(activity);
        final WindRewardedVideoAd rewardedVideoAd = WindRewardedVideoAd.sharedInstance();
        rewardedVideoAd.setWindRewardedVideoAdListener(videoAdListener);
        adRequest = new WindAdRequest(posId, "-1", null);

        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                if (pendingEmitters != null && rewardedVideoAd != null) {
                    pendingEmitters.add(emitter);
                    rewardedVideoAd.loadAd(adRequest);
                }
            }
        });
    }

    /**
     * When the ad is not ready this only logs, and the pending emitter stays queued. Exposure is
     * reported right after show returns. Anything thrown by isReady or show fails the oldest
     * queued emitter.
     */
    public void showAd() {
        KLog.debug(TAG, "showAd:");
        WindRewardedVideoAd ad = WindRewardedVideoAd.sharedInstance();
        try {
            if (ad.isReady(posId)) {
                ad.show(activity, adRequest);
                reportShow();
            } else {
                KLog.debug(TAG, "showAd: windRewardedVideoAd.isReady false");
            }
        } catch (Throwable e) {
            KLog.error(TAG, "showAd: error, msg=" + e.getMessage(), e, new Object[0]);
            // The head emitter is removed even when it is disposed, so a disposed subscriber
            // cannot hold up the queue; the error reaches only a live one.
            if (FP.size(pendingEmitters) > 0) {
                CompletableEmitter emitter = pendingEmitters.remove(0);
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            }
        }
    }

    /**
     * The shared SDK instance calls this listener for every load, so each terminal callback
     * consumes the head of pendingEmitters.
     */
    private WindRewardedVideoAdListener videoAdListener = new WindRewardedVideoAdListener() {
        @Override
        public void onVideoAdLoadSuccess(String s) {
            KLog.info(TAG, "onVideoAdLoadSuccess: s=" + s);
            // The ad is shown as soon as it loads, so subscribers never call showAd themselves.
            showAd();
        }

        @Override
        public void onVideoAdPreLoadSuccess(String s) {
            KLog.info(TAG, "onVideoAdPreLoadSuccess: s=" + s);
        }

        @Override
        public void onVideoAdPreLoadFail(String s) {
            KLog.info(TAG, "onVideoAdPreLoadFail: s=" + s);
        }

        @Override
        public void onVideoAdPlayStart(String s) {
            KLog.info(TAG, "onVideoAdPlayStart: s=" + s);
        }

        @Override
        public void onVideoAdPlayEnd(String s) {
            KLog.info(TAG, "onVideoAdPlayEnd: s=" + s);

            // Completion happens on play end, not on close; the reward info passed to
            // onVideoAdClosed is only logged.
            if (FP.size(pendingEmitters) > 0) {
                pendingEmitters.remove(0).onComplete();
            }
        }

        @Override
        public void onVideoAdClicked(String s) {
            KLog.info(TAG, "onVideoAdClicked: s=" + s);
            reportClick();
        }

        @Override
        public void onVideoAdClosed(WindRewardInfo windRewardInfo, String s) {
            KLog.info(TAG, "onVideoAdClosed: windRewardInfo=" + windRewardInfo + ",s=" + s);
        }

        @Override
        public void onVideoAdLoadError(WindAdError windAdError, String errorMsg) {
            KLog.error(TAG, "onVideoAdLoadError: windAdError=" + windAdError + ", errorMsg=" + errorMsg);

            // The SDK error code goes into a CommonAdException. The statistic event is reported
            // only when an emitter was queued, whether or not that emitter was still live.
            if (FP.size(pendingEmitters) > 0) {
                CompletableEmitter emitter = pendingEmitters.remove(0);
                if (!emitter.isDisposed()) {
                    emitter.onError(new CommonAdException(windAdError.getErrorCode(),
                            "load SigMob reward video ad error, msg="+ errorMsg));
                }
                AdUnionStatistic.reportEvent(String.valueOf(windAdError.getErrorCode()),
                        String.valueOf(AdUnionType.SIG_MOB.getType()), errorMsg);
            }
        }

        @Override
        public void onVideoAdPlayError(WindAdError windAdError, String s) {
            KLog.info(TAG, "onVideoAdPlayError: windAdError=" + windAdError + ", s=" + s);
            // Play failures error the head emitter in the same way but send no statistic event.
            if (FP.size(pendingEmitters) > 0) {
                CompletableEmitter emitter = pendingEmitters.remove(0);
                if (!emitter.isDisposed()) {
                    emitter.onError(new CommonAdException(windAdError.getErrorCode(),
                            "play SigMob reward video ad error, msg=" + s));
                }
            }
        }
    };

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        KLog.info(TAG, "onResume:");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        KLog.info(TAG, "onPause:");
    }

    /**
     * Queued emitters are dropped without being completed or errored. The listener is cleared on
     * the shared instance, which also removes it for any other loader that set it there.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        KLog.info(TAG, "onDestroy:");
        unregisterObserver(activity);
        activity = null;

        if (FP.size(pendingEmitters) > 0) {
            pendingEmitters.clear();
        }
        adRequest = null;
        WindRewardedVideoAd.sharedInstance().setWindRewardedVideoAdListener(null);
    }

    /**
     * Sends a click with the SigMob union type, the reward video ad type, the vertical video
     * resource type, the book id of the host, the position id and the trigger id.
     */
    private void reportClick() {
        AdUnionStatistic.StatisticParams params = new AdUnionStatistic.StatisticParams();
        params.unionType = String.valueOf(AdUnionType.SIG_MOB.getType());// 广告联盟类型
        params.adType = String.valueOf(AdUnionStatistic.HiidoAdType.RewardVideo.getValue()); // 广告类型（AdUnionStatistic.HiidoAdType）激励视频广告
        params.adResType = String.valueOf(AdUnionStatistic.HiidoAdResType.RewardVideoVert.getValue()); // 广告资源类型（AdUnionStatistic.HiidoAdResType）竖版视频广告
        params.extraOne = AdUnionStatistic.getBookId(activity);
        params.adPosition = posId;
        params.extraThree = String.valueOf(triggerFrom.getFromId());
        AdUnionStatistic.reportClick(params);
    }

    /**
     * Same parameters as reportClick, but sent as an exposure; called only after show succeeds.
     */
    private void reportShow() {
        AdUnionStatistic.StatisticParams params = new AdUnionStatistic.StatisticParams();
        params.unionType = String.valueOf(AdUnionType.SIG_MOB.getType());// 广告联盟类型
        params.adType = String.valueOf(AdUnionStatistic.HiidoAdType.RewardVideo.getValue()); // 广告类型（AdUnionStatistic.HiidoAdType）激励视频广告
        params.adResType = String.valueOf(AdUnionStatistic.HiidoAdResType.RewardVideoVert.getValue()); // 广告资源类型（AdUnionStatistic.HiidoAdResType）竖版视频广告
        params.extraOne = AdUnionStatistic.getBookId(activity);
        params.adPosition = posId;
        params.extraThree = String.valueOf(triggerFrom.getFromId());
        AdUnionStatistic.reportExposure(params);
    }
}
