/*
 * A feature registry that FeaturesTest loads by its "featuresTest" suffix. It maps the
 * "/funtion/key_event_turn_page" path to the KeyEventTurnPage switch and that switch to
 * KeyEventTurnPageWrapper, which stores its value.
 */
package com.duowan.mobile.setting;

import com.brilano.book.ui.book.feature.KeyEventTurnPage;
import com.duowan.mobile.main.feature.Feature;
import com.duowan.mobile.main.feature.FeatureMapSyringe;
import com.duowan.mobile.main.feature.wrapper.FeatureWrapper;

import java.util.Map;

/** A module registry holding the volume-key switch, loaded by name as the app's registries are. */
public final class FeatureMapSyringe$$featuresTest implements FeatureMapSyringe {
    @Override
    public void injectFeatureInto(Map<String, Class<? extends Feature>> featureMap,
                                  Map<Class<? extends Feature>, Class<? extends FeatureWrapper>> featureWrapperMap) {
        // The path is the switch's key in the feature map.
        featureMap.put("/funtion/key_event_turn_page", KeyEventTurnPage.class);
        featureWrapperMap.put(KeyEventTurnPage.class, KeyEventTurnPageWrapper.class);
    }
}
