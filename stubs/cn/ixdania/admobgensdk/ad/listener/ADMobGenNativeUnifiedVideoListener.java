/* Stand-in for the AdMobGen ad SDK: a self-rendered native ad's video events. */
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.entity.IADMobGenNativeUnifiedAd;

public interface ADMobGenNativeUnifiedVideoListener {
    void onVideoStart(IADMobGenNativeUnifiedAd ad);
}
