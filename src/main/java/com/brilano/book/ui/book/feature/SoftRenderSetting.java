/*
 * Boolean feature switch for software text rendering, off by default. The On and Off subclasses
 * bind the true and false values through BooleanValue.
 */
package com.brilano.book.ui.book.feature;

import com.duowan.mobile.main.annotation.BooleanSetting;
import com.duowan.mobile.main.annotation.BooleanValue;
import com.duowan.mobile.main.feature.Feature;

@BooleanSetting(
        defValue = false,
        settingPath = "/funtion/software_render",
        alias = "文字软渲染"
)
public abstract class SoftRenderSetting implements Feature {


    @BooleanValue(true)
    public static class On extends SoftRenderSetting {
    }

    @BooleanValue(false)
    public static class Off extends SoftRenderSetting {
    }
}
