/*
 * Wraps the boolean feature keyed "/funtion/ad_in_page", the key FeatureMapSyringe$$app maps to
 * AdInPageSetting, and turns its switch value into an AdInPageSetting instance.
 */
package com.duowan.mobile.setting;

import com.duowan.mobile.main.feature.FeatureStorage;
import com.duowan.mobile.main.feature.wrapper.BooleanFeatureWrapper;
import com.brilano.book.ui.book.feature.AdInPageSetting;
import com.brilano.book.ui.book.usecase.LayoutChapterUseCase;

public final class AdInPageSettingWrapper extends BooleanFeatureWrapper<AdInPageSetting> {

    public AdInPageSettingWrapper(FeatureStorage storage, Class adInPageSettingClass) {
        super(storage, "/funtion/ad_in_page", true, adInPageSettingClass, "页内广告", "funtion", false);
    }

    @Override
    protected AdInPageSetting createInstance(boolean switchOn) {
        // On yields LayoutChapterUseCase.On and off yields LayoutChapterUseCase.Off, both nested
        // in LayoutChapterUseCase rather than in AdInPageSetting.
        if (switchOn) {
            return new LayoutChapterUseCase.On();
        } else {
            return new LayoutChapterUseCase.Off();
        }

    }

}
