/*
 * Wraps the boolean feature keyed "/funtion/software_render", labelled 文字软渲染 (software text
 * rendering), and maps its switch to SoftRenderSetting.On or SoftRenderSetting.Off.
 */
package com.duowan.mobile.setting;

import com.duowan.mobile.main.feature.FeatureStorage;
import com.duowan.mobile.main.feature.wrapper.BooleanFeatureWrapper;
import com.brilano.book.ui.book.feature.SoftRenderSetting;

public final class SoftRenderSettingWrapper extends BooleanFeatureWrapper<SoftRenderSetting> {

    public SoftRenderSettingWrapper(FeatureStorage storage, Class softRenderSettingClass) {
        // Passes false as the third base-constructor argument, like KeyEventTurnPageWrapper and
        // unlike the ad and HTTP wrappers.
        super(storage, "/funtion/software_render", false, softRenderSettingClass, "文字软渲染", "funtion", false);
    }

    @Override
    protected SoftRenderSetting createInstance(boolean switchOn) {
        if (switchOn) {
            return new SoftRenderSetting.On();
        } else {
            return new SoftRenderSetting.Off();
        }

    }

}
