/* Stand-in for the Mintegral ad SDK: a reward video that never loads (never ready, showing does nothing). */
package com.mintegral.msdk.out;

public class MTGRewardVideoHandler {
    public boolean isReady() {
        return false;
    }

    public void show(String rewardId) {
    }
}
