/*
 * Loads GDT native unified ads and delivers each batch through an RxJava Single. The loader is its
 * own SDK listener. Each subscription to loadAdData appends an emitter and its requested count to
 * two FIFO queues and asks the SDK for that many ads. Each onADLoaded or onNoAD callback then
 * settles the oldest emitter and pops the matching count to report requested against returned
 * numbers. The two queues must stay paired, because callbacks are matched to requests purely by
 * order.
 */
package com.brilano.book.ui.adunion.gdt;

import android.arch.lifecycle.LifecycleObserver;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.brilano.book.core.adunion.AdUnionType;
import com.brilano.book.core.adunion.base.GDTUnionAdType;
import com.brilano.book.statis.HiidoReporter2;
import com.brilano.book.utils.FP;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.athena.klog.api.KLog;
import tv.athena.util.AppContext;

/**
 * 广点通原生广告的加载逻辑
 */
public class GDTNativeUnifiedAdLoaderV2 implements LifecycleObserver, NativeADUnifiedListener {
    private Context context;
    private NativeUnifiedAD nativeAd;
    private String posId;
    private List<SingleEmitter<List<NativeUnifiedADData>>> emitters = new CopyOnWriteArrayList<>();
    private Queue<Integer> pendingCounts = new ConcurrentLinkedQueue<>();

    /**
     * Uses the application context, so the loader is not tied to an activity; the SDK instance is
     * built once here and reused for every request.
     */
    public GDTNativeUnifiedAdLoaderV2(String posId) {
        this.context = AppContext.getAppContext();
        initNativeAd(validatePosId(posId));
    }

    /**
     * Accepts only a 16-character, all-digit id. For example, "1234" falls back to the
     * NativeRender_LeftPicText position id, while a 16-digit string is kept as is.
     */
    private String validatePosId(String posId) {
        if (FP.length(posId) == 16 && TextUtils.isDigitsOnly(posId)) {
            return posId;
        }
        return GDTUnionAdType.NativeRender_LeftPicText.getPosId();
    }

    private void initNativeAd(String posId) {
        this.posId = posId;

        nativeAd = new NativeUnifiedAD(context, AdUnionType.GDT_UNION.getAppId(), posId, this);
        // 设置视频广告的容器渲染方式
        nativeAd.setVideoADContainerRender(1);
        // 设置视频广告的播放策略
        nativeAd.setVideoPlayPolicy(2);
        // Restricts returned video ads to durations between 5 and 30.
        nativeAd.setMinVideoDuration(5);
        nativeAd.setMaxVideoDuration(30);
    }

    /**
     * 开始请求广点通广告
     *
     * @param count 要请求的广告数量
     */
    public Single<List<NativeUnifiedADData>> loadAdData(int count) {
        KLog.debug("GDTNativeUnifiedAdLoaderV2", "loadAdData: count=" + count + ", mPosId=" + posId);
        // Deferred: nothing is requested until subscription, and each subscription issues its own
        // loadData call.
        return Single.create(emitter -> requestAd(count, emitter));
    }

    /**
     * 请求广点通广告
     *
     * @param count 要请求的广告数量
     * @param emitter 广告获取成功或失败后的事件发射器
     * @throws Exception
     */
    private void requestAd(int count, SingleEmitter<List<NativeUnifiedADData>> emitter) throws Exception {
        // The emitter and the count are added together so that their queue positions match when
        // the callbacks arrive.
        if (emitters != null) {
            emitters.add(emitter);
            pendingCounts.offer(count);
            if (nativeAd != null) {
                KLog.debug("GDTNativeUnifiedAdLoaderV2", "loadAdData: count=" + count );
                nativeAd.loadData(count);
            }
        }
    }

    /**
     * 广告加载成功的回调
     */
    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        KLog.debug("GDTNativeUnifiedAdLoaderV2", "onADLoaded: adList size=" + FP.size(list) + ", mPosId=" + posId);
        if (FP.size(emitters) > 0) {
            SingleEmitter<List<NativeUnifiedADData>> emitter = emitters.remove(0);
            emitter.onSuccess(list);

            // Uses a requested count of 1 if the count queue is empty. For example, a request for
            // 3 that returns 2 ads reports 3 and 2.
            Integer pendingCount = pendingCounts.poll();
            reportLoad(pendingCount == null ? 1 : pendingCount, FP.size(list), posId);
        }
    }

    /**
     * 广告加载失败的回调
     */
    @Override
    public void onNoAD(AdError adError) {
        KLog.info("GDTNativeUnifiedAdLoaderV2", "onNoAD: code=" + adError.getErrorCode() + ", msg=" + adError.getErrorMsg() + ", mPosId=" + posId);
        // A failure reports the popped requested count with 0 returned; with no pending emitter,
        // nothing is reported.
        if (FP.size(emitters)  > 0) {
            SingleEmitter<List<NativeUnifiedADData>> emitter = emitters.remove(0);
            if (!emitter.isDisposed()) {
                emitter.onError(new CommonAdException(adError.getErrorCode(), adError.getErrorMsg()));
            }

            Integer pendingCount = pendingCounts.poll();
            reportLoad(pendingCount == null ? 1 : pendingCount, 0, posId);
        }
    }

    /**
     * 上报广告请求与返回的数量
     *
     * @param requestCount 请求广告的数量
     * @param returnCount 返回广告的数量
     * @param posId 广告位ID
     */
    private void reportLoad(int requestCount, int returnCount, String posId) {
        Map<String, String> eventValues = new HashMap<>(5);
        eventValues.put("key1", "");
        eventValues.put("key2", String.valueOf(AdUnionType.GDT_UNION.getType()));
        eventValues.put("key3", "2");
        eventValues.put("key4", String.valueOf(requestCount));
        eventValues.put("key5", String.valueOf(returnCount));
        eventValues.put("key6", posId);
        HiidoReporter2.INSTANCE.reportEventWithProperties("10302", "0002", eventValues);
    }
}
