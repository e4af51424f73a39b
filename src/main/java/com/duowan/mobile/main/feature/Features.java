package com.duowan.mobile.main.feature;

import com.duowan.mobile.main.feature.wrapper.FeatureWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The feature switches: each module's registry (FeatureMapSyringe$$module) maps a switch's path to
 * its feature class and the class to its wrapper; a switch is read through its wrapper from the
 * storage given to init.
 */
public final class Features {

    private static final String SYRINGE_PREFIX = "com.duowan.mobile.setting.FeatureMapSyringe$$";

    private static final Map<String, Class<? extends Feature>> FEATURES = new LinkedHashMap<>();
    private static final Map<Class<? extends Feature>, Class<? extends FeatureWrapper>> WRAPPER_CLASSES = new LinkedHashMap<>();
    private static final Map<Class<?>, FeatureWrapper> WRAPPERS = new LinkedHashMap<>();
    private static FeatureStorage storage;
    private static FeaturesFactory factory;

    private Features() {
    }

    public static synchronized void init(FeatureStorage featureStorage, FeaturesFactory featuresFactory) {
        storage = featureStorage;
        factory = featuresFactory;
        WRAPPERS.clear();
    }

    /** Loads the registry com.duowan.mobile.setting.FeatureMapSyringe$$name. */
    public static synchronized void addFeatureMap(String name) {
        try {
            FeatureMapSyringe syringe = (FeatureMapSyringe) Class.forName(SYRINGE_PREFIX + name).getConstructor().newInstance();
            syringe.injectFeatureInto(FEATURES, WRAPPER_CLASSES);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no feature map " + name, e);
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends Feature> FeatureWrapper<T, Boolean> wrapper(Class<? extends T> featureClass) {
        FeatureWrapper wrapper = WRAPPERS.get(featureClass);
        if (wrapper == null) {
            Class<? extends FeatureWrapper> wrapperClass = WRAPPER_CLASSES.get(featureClass);
            if (wrapperClass == null || storage == null) {
                throw new IllegalStateException("feature not registered: " + featureClass.getName());
            }
            wrapper = factory.create(wrapperClass, storage, featureClass);
            WRAPPERS.put(featureClass, wrapper);
        }
        return wrapper;
    }

    /** The implementation that stands for the switch's stored value. */
    public static <T extends Feature> T of(Class<T> featureClass) {
        return Features.<T>wrapper(featureClass).instance();
    }

    /** The switch's stored value. */
    public static boolean get(Class<? extends Feature> featureClass) {
        return wrapper(featureClass).storageValue();
    }

    public static synchronized List<Class<?>> getFeatures() {
        return new ArrayList<>(FEATURES.values());
    }
}
