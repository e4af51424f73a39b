/*
 * Keeps one lazily created instance per registered Component type: register maps a type to an
 * implementation class, and get builds that implementation with its no-argument constructor on
 * first request, caches it under the requested type, and returns the cached one afterwards. A type
 * must be registered before get is called, or get returns null.
 */
package com.brilano.book.component;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentManager {

    private static ComponentManager instance = new ComponentManager();

    public static ComponentManager getInstance(){
        return instance;
    }

    HashMap<Class<? extends Component>, Component> instances = new HashMap<>();

    ConcurrentHashMap<Class<? extends Component>, Class<? extends Component>> implementations = new ConcurrentHashMap<>();

    private ComponentManager() {

    }

    public <T extends Component> T get(Class<T> clazz) {
        T instance = (T) instances.get(clazz);
        if (instance != null) {
            return instance;
        }
        Class<? extends Component> implementationClazz = implementations.get(clazz);

        // With no registration, get returns null and caches nothing, so a later register still
        // takes effect.
        if (implementationClazz == null) {
            return null;
        } else {
            try {
                // The implementation needs an accessible no-argument constructor; if construction
                // fails, the stack trace is printed and null is returned.
                instance = (T) implementationClazz.newInstance();
                instances.put(clazz, instance);
                return instance;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public void register(Class<? extends Component> clazz, Class<? extends Component> ac) {
        implementations.put(clazz, ac);
    }
}
