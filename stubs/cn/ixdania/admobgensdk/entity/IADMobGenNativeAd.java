/* Stand-in for the AdMobGen ad SDK: one native ad (the stand-in never hands one out). */
package cn.ixdania.admobgensdk.entity;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface IADMobGenNativeAd {
    String getTitle();

    String getDescription();

    String getImage();

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews);
}
