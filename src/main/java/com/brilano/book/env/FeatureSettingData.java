/*
 * Builds a boolean settings row for a feature class. populate looks up the feature's wrapper, then
 * fills the check state from its stored value, the title from its alias and the id from its
 * storage key. The row's data comes from the inherited createBooleanData, so later check changes
 * are written back through the wrapper.
 */
package com.brilano.book.env;

import com.duowan.mobile.main.feature.Feature;
import com.duowan.mobile.main.feature.Features;
import com.brilano.book.env.item.AbstractFeatureSettingItem;

import org.jetbrains.annotations.NotNull;

/**
 * Boolean setting item backed by the stored value of a feature.
 */
public class FeatureSettingData extends AbstractFeatureSettingItem<Feature> {

    Feature feature;

    Class<? extends Feature> featureClass;

    private BooleanSettingData booleanData;

    public FeatureSettingData(Class<? extends Feature> featureClass) {
        this.featureClass = featureClass;
    }

    @Override
    protected void populate(@NotNull BooleanSettingData data) {
        wrapper = Features.wrapper(featureClass);
        feature = wrapper.instance();
        // The check Data is new here, so this first value reaches no observer.
        data.getCheck().setValue(wrapper.storageValue());
        data.getTitle().setValue(wrapper.alias());
        data.setId(wrapper.storageKey());
    }

    public boolean isBooleanType() {
        return true;
    }

    /** The row's data, made once so that its observers are added once. */
    public BooleanSettingData getBooleanData() {
        if (booleanData == null) {
            booleanData = createBooleanData();
        }
        return booleanData;
    }

    public void onBound() {
    }

    @Override
    protected void onValueChanged() {
        super.onValueChanged();
    }
}
