package com.duowan.mobile.main.kinds;

import com.duowan.mobile.main.kinds.wrapper.KindWrapper;
import com.yy.abtest.YYABTestSDK;

import org.json.JSONObject;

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

    /** An experiment's layer config as the A/B client holds it (empty when it has none). */
    public static JSONObject getLayerValue(String key) {
        return YYABTestSDK.getLayerInstance().getLayerConfig(key);
    }

    public static KindStorage storage() {
        return storage;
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
