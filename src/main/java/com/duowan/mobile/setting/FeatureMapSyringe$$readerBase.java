/*
 * Registers the HTTP environment feature into the shared maps: its route key points to
 * HttpEnvSetting, and that type points to HttpEnvSettingWrapper, which picks a production or test
 * implementation from the stored switch.
 */
package com.duowan.mobile.setting;

import com.duowan.mobile.main.feature.Feature;
import com.duowan.mobile.main.feature.FeatureMapSyringe;
import com.duowan.mobile.main.feature.wrapper.FeatureWrapper;
import com.brilano.book.features.HttpEnvSetting;

import java.util.Map;

public final class FeatureMapSyringe$$readerBase implements FeatureMapSyringe {
    @Override
    public void injectFeatureInto(Map<String, Class<? extends Feature>> featureMap, Map<Class<? extends Feature>, Class<? extends FeatureWrapper>> featureWrapperMap) {
        featureMap.put("/http/http_env_setting", HttpEnvSetting.class);
        featureWrapperMap.put(HttpEnvSetting.class, HttpEnvSettingWrapper.class);
    }
}
