/*
 * Reads a boolean switch from the feature storage under its path and hands out the implementation
 * a subclass builds for that value, rebuilding it whenever the stored value has changed since the
 * last call.
 */
package com.duowan.mobile.main.feature.wrapper;

import com.duowan.mobile.main.feature.Feature;
import com.duowan.mobile.main.feature.FeatureStorage;

/** A boolean switch kept under its path in the feature storage. */
public abstract class BooleanFeatureWrapper<T extends Feature> extends FeatureWrapper<T, Boolean> {

    private final FeatureStorage storage;
    private final String path;
    private final boolean defValue;
    private final String alias;
    /**
     * Last built implementation and the value it was built for; both are guarded by the lock on
     * instance().
     */
    private T instance;
    private boolean instanceValue;

    public BooleanFeatureWrapper(FeatureStorage storage, String path, boolean defValue, Class<T> featureClass,
                                 String alias, String group, boolean debugOnly) {
        this.storage = storage;
        this.path = path;
        this.defValue = defValue;
        this.alias = alias;
    }

    protected abstract T createInstance(boolean value);

    @Override
    public synchronized T instance() {
        boolean value = storageValue();
        // Example: built for false, then store(true) is called; the next call sees true and builds
        // a new implementation.
        if (instance == null || instanceValue != value) {
            instance = createInstance(value);
            instanceValue = value;
        }
        return instance;
    }

    @Override
    public Boolean storageValue() {
        return storage.getBoolean(path, defValue);
    }

    @Override
    public void store(Boolean value) {
        storage.putBoolean(path, value);
    }

    @Override
    public String alias() {
        return alias;
    }

    @Override
    public String storageKey() {
        return path;
    }
}
