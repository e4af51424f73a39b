package com.duowan.mobile.main.kinds;

import com.duowan.mobile.main.kinds.wrapper.KindWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * The A/B kinds: modules' registries are loaded by addFeatureMap; of(X) answers the implementation
 * of the group stored for X, or of X's default group.
 */
public final class Kinds {

    private static final Map<Class<?>, KindWrapper<?, ?>> WRAPPERS = new HashMap<>();
    private static KindStorage storage;
    private static KindsFactory factory;

    private Kinds() {
    }

    public static synchronized void init(KindStorage kindStorage, KindsFactory kindsFactory) {
        storage = kindStorage;
        factory = kindsFactory;
        WRAPPERS.clear();
    }

    /** Loads each module's registry com.duowan.mobile.kinds.KindMapSyringe$$module; modules without one are skipped. */
    public static void addFeatureMap(String[] modules) {
        if (modules == null) {
            return;
        }
        KindSyringeService service = new KindSyringeService();
        service.init();
        for (String module : modules) {
            service.inject(module, KindHouse.INSTANCE.getMFeatureClzs(), KindHouse.INSTANCE.getMFeatureWrappers());
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends Kind> T of(Class<T> kindClass) {
        KindWrapper<T, ?> wrapper = (KindWrapper<T, ?>) WRAPPERS.get(kindClass);
        if (wrapper == null) {
            if (factory == null) {
                throw new IllegalStateException("Kinds.init has not run");
            }
            wrapper = factory.create(kindClass, storage);
            if (wrapper == null) {
                throw new IllegalStateException("kind not registered: " + kindClass.getName());
            }
            WRAPPERS.put(kindClass, wrapper);
        }
        return wrapper.instance();
    }
}
