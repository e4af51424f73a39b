/* Stand-in for the AdMobGen ad SDK: a loaded information (feed) ad. */
package cn.ixdania.admobgensdk.ad.information;

import android.view.View;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenVideoListener;

public interface IADMobGenInformation {
    View getInformationAdView();

    void render();

    void destroy();

    boolean isDestroy();

    boolean isVideo();

    void setADMobGenVideoListener(ADMobGenVideoListener listener);
}
