package com.brilano.book.ui.adunion.gdt;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import tv.athena.klog.api.KLog;

/**
 * 只输出日志的激励视频广告回调
 *
 */
public class SimpleRewardVideoAdListener implements RewardVideoADListener {
    /**
     * Every callback only logs. Subclasses override the events they act on and call super to keep
     * the log line.
     */
    public SimpleRewardVideoAdListener() {
    }

    @Override
    public void onADLoad() {
        KLog.c("SimpleRewardVideoADList", "onADLoad:");
    }

    @Override
    public void onVideoCached() {
        KLog.c("SimpleRewardVideoADList", "onVideoCached:");
    }

    @Override
    public void onADShow() {
        KLog.c("SimpleRewardVideoADList", "onADShow:");
    }

    @Override
    public void onADExpose() {
        KLog.c("SimpleRewardVideoADList", "onADExpose:");
    }

    @Override
    public void onReward() {
        KLog.c("SimpleRewardVideoADList", "onReward:");
    }

    @Override
    public void onADClick() {
        KLog.c("SimpleRewardVideoADList", "onADClick:");
    }

    @Override
    public void onVideoComplete() {
        KLog.c("SimpleRewardVideoADList", "onVideoComplete:");
    }

    @Override
    public void onADClose() {
        KLog.c("SimpleRewardVideoADList", "onADClose:");
    }

    @Override
    public void onError(AdError adError) {
        // adError is dereferenced here, so it must be non-null.
        KLog.c("SimpleRewardVideoADList", "onError: code=%s, msg=%s", adError.getErrorCode(), adError.getErrorMsg());
    }
}
