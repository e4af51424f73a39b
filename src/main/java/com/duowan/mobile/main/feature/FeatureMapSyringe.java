/*
 * Features builds an implementation by name through its no-argument constructor, then passes in
 * its shared path-to-class and class-to-wrapper maps to fill.
 */
package com.duowan.mobile.main.feature;

import com.duowan.mobile.main.feature.wrapper.FeatureWrapper;

import java.util.Map;

/** A module's registry of switches (com.duowan.mobile.setting.FeatureMapSyringe$$module). */
public interface FeatureMapSyringe {
    void injectFeatureInto(Map<String, Class<? extends Feature>> featureMap,
                           Map<Class<? extends Feature>, Class<? extends FeatureWrapper>> featureWrapperMap);
}
