/* Stand-in for the AdMobGen ad SDK: an information ad's video events. */
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;

public interface ADMobGenVideoListener {
    void onVideoStart(IADMobGenInformation ad);
}
