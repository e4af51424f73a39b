/*
 * Boolean feature switch for key-event page turning, off by default. The On and Off subclasses
 * bind the true and false values through BooleanValue.
 */
package com.brilano.book.ui.book.feature;

import com.duowan.mobile.main.annotation.BooleanSetting;
import com.duowan.mobile.main.annotation.BooleanValue;
import com.duowan.mobile.main.feature.Feature;

@BooleanSetting(
        defValue = false,
        settingPath = "/funtion/key_event_turn_page",
        alias = "音量键翻页"
)
public abstract class KeyEventTurnPage implements Feature {

    @BooleanValue(true)
    public static class On extends KeyEventTurnPage {
    }

    @BooleanValue(false)
    public static class Off extends KeyEventTurnPage {
    }
}
