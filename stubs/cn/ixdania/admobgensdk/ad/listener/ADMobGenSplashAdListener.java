/* Stand-in for the AdMobGen ad SDK: splash ad events. */
package cn.ixdania.admobgensdk.ad.listener;

public interface ADMobGenSplashAdListener {
    void onADReceiv();

    void onADExposure();

    void onADClick();

    void onAdClose();

    void onADFailed(String message);
}
