/*
 * Wraps an MTGRewardVideoHandler as a reward video ad. showRewardVideo plays only when the
 * activity and handler are present, the ad is not marked shown and the handler is ready, and it
 * passes "1" to show. The method never sets the flag itself; shown changes only through setShown,
 * so repeated calls play again until setShown(true) is called.
 */
package cn.ixdania.admobgensdk.mobvsita.adapter;

import android.app.Activity;

import cn.ixdania.admobgensdk.ad.rewardvod.IADMobGenRewardVod;

import com.mintegral.msdk.out.MTGRewardVideoHandler;

public class RewardVodAdapter implements IADMobGenRewardVod {

    private MTGRewardVideoHandler rewardVideoHandler;
    private boolean shown;

    public RewardVodAdapter(MTGRewardVideoHandler rewardVideoHandler) {
        this.rewardVideoHandler = rewardVideoHandler;
    }

    @Override
    public void showRewardVideo(Activity activity) {
        if(activity == null || rewardVideoHandler == null) {
            return;
        }

        if(hasShown() || hasExpired()) {
            return;
        }

        // If the handler is not ready, the call does nothing and reports nothing.
        if(rewardVideoHandler.isReady()) {
            rewardVideoHandler.show("1");
        }
    }

    @Override
    public boolean hasShown() {
        return shown;
    }

    /**
     * This is the only place the shown flag changes; hasShown and the early return in
     * showRewardVideo depend on it.
     */
    public void setShown(boolean shown) {
        this.shown = shown;
    }

    @Override
    public boolean hasExpired() {
        return false;
    }
}
