/*
 * Boolean feature switch for showing ads while reading, registered through BooleanFeatureWrapper
 * with "/funtion/no_ad" and a display label; createInstance turns the stored flag into
 * ShowAdSettings.Enabled when true and ShowAdSettings.Disabled when false.
 */
package com.duowan.mobile.setting;

import com.duowan.mobile.main.feature.FeatureStorage;
import com.duowan.mobile.main.feature.wrapper.BooleanFeatureWrapper;
import com.brilano.book.ui.book.api.ShowAdSetting;
import com.brilano.book.ui.book.impl.ShowAdSettings;

public final class ShowADSettingWrapper extends BooleanFeatureWrapper<ShowAdSetting> {
    public ShowADSettingWrapper(FeatureStorage storage, Class featureClass) {
        super(storage, "/funtion/no_ad", true, featureClass, "我要阅读时显示广告", "funtion", false);
    }

    @Override
    protected ShowAdSetting createInstance(boolean enabled) {
        if(enabled){
            return new ShowAdSettings.Enabled();
        }else {
            return new ShowAdSettings.Disabled();
        }
    }
}
