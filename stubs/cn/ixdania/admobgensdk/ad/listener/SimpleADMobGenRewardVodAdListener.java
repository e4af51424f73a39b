/* Stand-in for the AdMobGen ad SDK: reward video events, each doing nothing unless overridden. */
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.ad.rewardvod.IADMobGenRewardVod;

public class SimpleADMobGenRewardVodAdListener {
    public void onADReceiv(IADMobGenRewardVod ad) {
    }

    public void onVideoCached(IADMobGenRewardVod ad) {
    }

    public void onADExposure(IADMobGenRewardVod ad) {
    }

    public void onADClick(IADMobGenRewardVod ad) {
    }

    public void onReward(IADMobGenRewardVod ad) {
    }

    public void onVideoComplete(IADMobGenRewardVod ad) {
    }

    public void onADClose(IADMobGenRewardVod ad) {
    }

    public void onADFailed(String message) {
    }
}
