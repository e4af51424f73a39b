/* Stand-in for the Mintegral ad SDK: an interstitial that never loads (showing does nothing). */
package com.mintegral.msdk.out;

public class MTGInterstitialHandler {
    public void show() {
    }
}
