/* Stand-in for the AdMobGen ad SDK: a self-rendered native ad. */
package cn.ixdania.admobgensdk.entity;

import android.view.View;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenNativeUnifiedVideoListener;
import cn.ixdania.admobgensdk.biz.widget.nativeunified.ADMobGenNativeUnifiedContainer;

import java.util.List;

public interface IADMobGenNativeUnifiedAd {
    String getPlatform();

    String getTitle();

    String getDescription();

    String getIcon();

    List<String> getImageList();

    View getMediaView();

    boolean isVideo();

    void registerVideoLister(ADMobGenNativeUnifiedVideoListener listener);

    void registerViewForInteraction(ADMobGenNativeUnifiedContainer container);
}
