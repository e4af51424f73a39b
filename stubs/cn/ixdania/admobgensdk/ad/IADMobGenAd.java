/* Stand-in for the AdMobGen ad SDK: an ad request and the page it is made for. */
package cn.ixdania.admobgensdk.ad;

import android.app.Activity;

public interface IADMobGenAd {
    Activity getActivity();

    boolean isDestroy();
}
