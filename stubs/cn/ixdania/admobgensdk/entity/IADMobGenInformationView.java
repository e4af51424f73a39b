/* Stand-in for the AdMobGen ad SDK: a network's view of an information ad, which the SDK wraps. */
package cn.ixdania.admobgensdk.entity;

import android.view.View;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenVideoListener;

public interface IADMobGenInformationView {
    String getSdkName();

    View getInformationAdView();

    void render();

    void destroy();

    boolean isVideo();

    void setADMobGenVideoListener(ADMobGenVideoListener listener);
}
