/*
 * Registers this module's four switchable features into two caller-supplied maps, filled in place.
 * For each feature, a route key is mapped to its feature interface, and that interface is mapped
 * to the wrapper class that builds an On or Off instance from the stored switch.
 */
package com.duowan.mobile.setting;

import com.duowan.mobile.main.feature.Feature;
import com.duowan.mobile.main.feature.FeatureMapSyringe;
import com.duowan.mobile.main.feature.wrapper.FeatureWrapper;
import com.brilano.book.ui.book.feature.AdInPageSetting;
import com.brilano.book.ui.book.feature.AdInSplashSetting;
import com.brilano.book.ui.book.feature.KeyEventTurnPage;
import com.brilano.book.ui.book.feature.SoftRenderSetting;

import java.util.Map;

public final class FeatureMapSyringe$$app implements FeatureMapSyringe {
    @Override
    public void injectFeatureInto(Map<String, Class<? extends Feature>> featureMap, Map<Class<? extends Feature>, Class<? extends FeatureWrapper>> featureWrapperMap) {
        // Each key here must equal the key its wrapper passes to its super constructor, e.g.
        // "/funtion/key_event_turn_page" in KeyEventTurnPageWrapper; a later put with an existing
        // key replaces the earlier entry.
        featureMap.put("/funtion/key_event_turn_page", KeyEventTurnPage.class);
        featureWrapperMap.put(KeyEventTurnPage.class, KeyEventTurnPageWrapper.class);
        featureMap.put("/funtion/ad_in_page", AdInPageSetting.class);
        featureWrapperMap.put(AdInPageSetting.class, AdInPageSettingWrapper.class);
        featureMap.put("/funtion/ad_in_splash", AdInSplashSetting.class);
        featureWrapperMap.put(AdInSplashSetting.class, AdInSplashSettingWrapper.class);
        featureMap.put("/funtion/software_render", SoftRenderSetting.class);
        featureWrapperMap.put(SoftRenderSetting.class, SoftRenderSettingWrapper.class);
    }
}
