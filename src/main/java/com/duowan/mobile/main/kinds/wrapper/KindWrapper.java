package com.duowan.mobile.main.kinds.wrapper;

import com.duowan.mobile.main.kinds.Kind;
import com.duowan.mobile.main.kinds.KindStorage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One experiment: reads its group value (type V) under its key and builds the implementation that
 * initializeIndex mapped to that value; a value with no implementation gets the default group's.
 */
public abstract class KindWrapper<T extends Kind, V> {

    protected final KindStorage storage;
    private final String key;
    private final V defValue;
    private final String alias;
    private final String module;
    private final Map<V, Class<? extends T>> implByValue = new LinkedHashMap<>();
    private final Map<Class<? extends T>, T> instances = new LinkedHashMap<>();

    protected KindWrapper(KindStorage storage, String key, V defValue, Class kindClass, int count,
                          String alias, String module) {
        this.storage = storage;
        this.key = key;
        this.defValue = defValue;
        this.alias = alias;
        this.module = module;
        initializeIndex();
    }

    protected abstract void initializeIndex();

    /** The stored group value, or the default one. */
    protected abstract V readValue(String key, V defValue);

    protected void mapIndex(V value, int index, Class<? extends T> implClass) {
        implByValue.put(value, implClass);
    }

    public String alias() {
        return alias;
    }

    public String module() {
        return module;
    }

    /** Where the settings screen keeps its spinner row: 0 = the server's group, n = the n-th implementation. */
    public String storageKey() {
        return "kinds_setting_row_" + key;
    }

    public synchronized T instance() {
        int row = storage.getInt(storageKey(), 0);
        List<Class<? extends T>> impls = new ArrayList<>(implByValue.values());
        Class<? extends T> impl = row > 0 && row <= impls.size() ? impls.get(row - 1)
                : implByValue.get(readValue(key, defValue));
        return instanceOf(impl != null ? impl : implByValue.get(defValue));
    }

    /** One implementation of each group, in index order. */
    public synchronized List<T> getAllFeaturesInstance() {
        List<T> all = new ArrayList<>();
        for (Class<? extends T> impl : implByValue.values()) {
            all.add(instanceOf(impl));
        }
        return all;
    }

    private T instanceOf(Class<? extends T> impl) {
        T instance = instances.get(impl);
        if (instance == null) {
            try {
                instance = impl.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot build " + impl.getName(), e);
            }
            instances.put(impl, instance);
        }
        return instance;
    }
}
