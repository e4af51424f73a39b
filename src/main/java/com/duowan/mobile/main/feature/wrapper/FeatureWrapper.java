package com.duowan.mobile.main.feature.wrapper;

import com.duowan.mobile.main.feature.Feature;

/** Reads a switch's stored value of type V and builds the implementation of T that stands for it. */
public abstract class FeatureWrapper<T extends Feature, V> {

    /** The implementation for the stored value. */
    public abstract T instance();

    public abstract V storageValue();

    public abstract void store(V value);

    public abstract String alias();

    public abstract String storageKey();
}
