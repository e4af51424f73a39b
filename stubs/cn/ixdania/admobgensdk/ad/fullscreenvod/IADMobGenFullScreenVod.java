/* Stand-in for the AdMobGen ad SDK: a loaded full-screen video. */
package cn.ixdania.admobgensdk.ad.fullscreenvod;

import android.app.Activity;

public interface IADMobGenFullScreenVod {
    void showFullScreenVod(Activity activity);

    boolean hasShown();

    boolean hasExpired();
}
