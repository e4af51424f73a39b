/* Stand-in for the AdMobGen ad SDK: what a network's information ad view reports back to. */
package cn.ixdania.admobgensdk.entity;

import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;

public interface IADMobGenInformationAdCallBack {
    ADMobGenInformation getAdMobGenInformation();

    IADMobGenInformation getIadMobGenInformation();

    void onADRenderSuccess();
}
