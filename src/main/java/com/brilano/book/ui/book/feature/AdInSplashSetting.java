/*
 * Boolean feature switch for splash-screen ads, on by default. The On and Off subclasses bind the
 * true and false values through BooleanValue.
 */
package com.brilano.book.ui.book.feature;

import com.duowan.mobile.main.annotation.BooleanSetting;
import com.duowan.mobile.main.annotation.BooleanValue;
import com.duowan.mobile.main.feature.Feature;

@BooleanSetting(
        defValue = true,
        settingPath = "/funtion/ad_in_splash",
        alias = "闪屏广告"
)
public abstract class AdInSplashSetting implements Feature {

    @BooleanValue(true)
    public static class On extends AdInSplashSetting {
    }

    @BooleanValue(false)
    public static class Off extends AdInSplashSetting {
    }
}
