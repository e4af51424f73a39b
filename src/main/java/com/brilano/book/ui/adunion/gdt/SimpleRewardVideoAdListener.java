/*
 * Implements every reward video callback as a debug log and nothing else. Subclasses override only
 * the callbacks they need and call super to keep the log.
 */
package com.brilano.book.ui.adunion.gdt;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import tv.athena.klog.api.KLog;

/**
 * 只输出日志的激励视频广告回调
 *
 */
public class SimpleRewardVideoAdListener implements RewardVideoADListener {
    public SimpleRewardVideoAdListener() {
    }

    @Override
    public void onADLoad() {
        KLog.debug("SimpleRewardVideoADList", "onADLoad:");
    }

    @Override
    public void onVideoCached() {
        KLog.debug("SimpleRewardVideoADList", "onVideoCached:");
    }

    @Override
    public void onADShow() {
        KLog.debug("SimpleRewardVideoADList", "onADShow:");
    }

    @Override
    public void onADExpose() {
        KLog.debug("SimpleRewardVideoADList", "onADExpose:");
    }

    /**
     * Only logged; reaching the reward has no other effect unless a subclass overrides it.
     */
    @Override
    public void onReward() {
        KLog.debug("SimpleRewardVideoADList", "onReward:");
    }

    @Override
    public void onADClick() {
        KLog.debug("SimpleRewardVideoADList", "onADClick:");
    }

    @Override
    public void onVideoComplete() {
        KLog.debug("SimpleRewardVideoADList", "onVideoComplete:");
    }

    @Override
    public void onADClose() {
        KLog.debug("SimpleRewardVideoADList", "onADClose:");
    }

    /**
     * Reads the code and message from adError for the formatted log, so it expects a non-null
     * error.
     */
    @Override
    public void onError(AdError adError) {
        KLog.debug("SimpleRewardVideoADList", "onError: code=%s, msg=%s", adError.getErrorCode(), adError.getErrorMsg());
    }
}
