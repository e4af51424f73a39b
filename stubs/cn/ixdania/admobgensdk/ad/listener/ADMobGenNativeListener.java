/* Stand-in for the AdMobGen ad SDK: native ad events. */
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.entity.IADMobGenNativeAd;

import java.util.List;

public abstract class ADMobGenNativeListener {
    public abstract void onADReceiv(List<IADMobGenNativeAd> ads);

    public abstract void onADFailed(String message);

    public abstract void onADExposure(IADMobGenNativeAd ad);

    public abstract void onADClick(IADMobGenNativeAd ad);
}
