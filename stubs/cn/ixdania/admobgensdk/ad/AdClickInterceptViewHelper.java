/* Stand-in for the AdMobGen ad SDK: guards an ad's click views against stray taps; no ad loads here, so it holds nothing. */
package cn.ixdania.admobgensdk.ad;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class AdClickInterceptViewHelper {
    public AdClickInterceptViewHelper(View interceptView, View clickView, IADMobGenAd ad) {
    }

    public AdClickInterceptViewHelper(List<View> clickViews, ViewGroup container, IADMobGenAd ad, View.OnClickListener listener) {
    }

    public void release() {
    }
}
