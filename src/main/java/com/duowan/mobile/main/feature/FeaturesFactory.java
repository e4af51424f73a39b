/*
 * Features.wrapper calls create the first time a switch is read and caches the wrapper it returns
 * until Features.init clears the cache.
 */
package com.duowan.mobile.main.feature;

import com.duowan.mobile.main.feature.wrapper.FeatureWrapper;

/** Builds a switch's wrapper through its (FeatureStorage, Class) constructor. */
public class FeaturesFactory {

    public FeatureWrapper create(Class<? extends FeatureWrapper> wrapperClass, FeatureStorage storage,
                                 Class<? extends Feature> featureClass) {
        try {
            return wrapperClass.getConstructor(FeatureStorage.class, Class.class).newInstance(storage, featureClass);
        } catch (ReflectiveOperationException e) {
            // A missing constructor or one that throws becomes an unchecked IllegalStateException
            // here.
            throw new IllegalStateException("cannot build " + wrapperClass.getName(), e);
        }
    }
}
