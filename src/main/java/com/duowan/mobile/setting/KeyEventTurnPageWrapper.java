/*
 * Wraps the boolean feature keyed "/funtion/key_event_turn_page", labelled 音量键翻页 (turn pages with
 * the volume keys), and maps its switch to KeyEventTurnPage.On or KeyEventTurnPage.Off.
 */
package com.duowan.mobile.setting;

import com.duowan.mobile.main.feature.FeatureStorage;
import com.duowan.mobile.main.feature.wrapper.BooleanFeatureWrapper;
import com.brilano.book.ui.book.feature.KeyEventTurnPage;

public final class KeyEventTurnPageWrapper extends BooleanFeatureWrapper<KeyEventTurnPage> {

    public KeyEventTurnPageWrapper(FeatureStorage storage, Class keyEventTurnPageClass) {
        // Passes false as the third base-constructor argument, unlike the ad and HTTP wrappers,
        // which pass true.
        super(storage, "/funtion/key_event_turn_page", false, keyEventTurnPageClass, "音量键翻页", "funtion", false);
    }

    @Override
    protected KeyEventTurnPage createInstance(boolean switchOn) {
        if (switchOn) {
            return new KeyEventTurnPage.On();
        } else {
            return new KeyEventTurnPage.Off();
        }

    }

}
