/* Stand-in for the AdMobGen ad SDK: a loaded reward video. */
package cn.ixdania.admobgensdk.ad.rewardvod;

import android.app.Activity;

public interface IADMobGenRewardVod {
    void showRewardVideo(Activity activity);

    boolean hasShown();

    boolean hasExpired();
}
