/* Stand-in for the AdMobGen ad SDK: a loaded interstitial ad. */
package cn.ixdania.admobgensdk.entity;

import android.app.Activity;

public interface IADMobGenInterstitial {
    void show(Activity activity);

    boolean hasShown();

    boolean hasExpired();
}
