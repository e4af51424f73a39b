/*
 * Wraps the boolean feature keyed "/funtion/ad_in_splash", registered in FeatureMapSyringe$$app
 * for AdInSplashSetting, and maps its switch value to that type's nested On or Off class.
 */
package com.duowan.mobile.setting;

import com.duowan.mobile.main.feature.FeatureStorage;
import com.duowan.mobile.main.feature.wrapper.BooleanFeatureWrapper;
import com.brilano.book.ui.book.feature.AdInSplashSetting;

public final class AdInSplashSettingWrapper extends BooleanFeatureWrapper<AdInSplashSetting> {

    public AdInSplashSettingWrapper(FeatureStorage storage, Class adInSplashSettingClass) {
        super(storage, "/funtion/ad_in_splash", true, adInSplashSettingClass, "闪屏广告", "funtion", false);
    }

    @Override
    protected AdInSplashSetting createInstance(boolean switchOn) {
        // Each call constructs a new On or Off object; nothing is cached here.
        if (switchOn) {
            return new AdInSplashSetting.On();
        } else {
            return new AdInSplashSetting.Off();
        }

    }

}
