/* Stand-in for the Mintegral ad SDK: an interstitial video that never loads (never ready, showing does nothing). */
package com.mintegral.msdk.interstitialvideo.out;

public class MTGInterstitialVideoHandler {
    public boolean isReady() {
        return false;
    }

    public void show() {
    }
}
