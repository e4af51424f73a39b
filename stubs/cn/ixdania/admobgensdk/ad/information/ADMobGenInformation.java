/* Stand-in for the AdMobGen ad SDK: an information (feed) ad request for a page; it loads nothing. */
package cn.ixdania.admobgensdk.ad.information;

import android.app.Activity;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.entity.InformationAdStyle;

public class ADMobGenInformation implements IADMobGenAd {
    private final Activity activity;
    private final InformationAdStyle style = new InformationAdStyle();

    public ADMobGenInformation(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public boolean isDestroy() {
        return activity == null || activity.isFinishing();
    }

    public int getInformationOrNativeType() {
        return 0;
    }

    public InformationAdStyle getInformationAdStyle() {
        return style;
    }
}
