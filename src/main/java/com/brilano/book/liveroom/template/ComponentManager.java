/*
 * Resolves components through an ordered set of registries and caches what it finds. A container
 * asks it for its config: the first registry that creates one is used, then each registry in turn
 * may replace it. It also returns the component classes of a config class, merged across
 * registries, and creates instances through per-class wrappers. Wrappers and class lists are
 * cached after the first successful lookup.
 */
package com.brilano.book.liveroom.template;

import android.os.Bundle;

import com.duowan.mobile.entlive.domain.ContainerConfig;
import com.brilano.book.liveroom.template.base.IComponent;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentManager {

    /**
     * Holds only found wrappers; a miss is never cached, so an unknown class is searched for again
     * and throws on every call.
     */
    private ConcurrentHashMap<Class<? extends IComponent>, ComponentWrapper> wrapperCache;

    /**
     * The check-then-put in getComponentClasses is not atomic, so two threads may both compute a
     * list; the later put wins.
     */
    private ConcurrentHashMap<
            Class<? extends ContainerConfig>,
            List<Class<? extends IComponent>>
            > componentClassCache;

    private Set<ComponentRegistry> registries;

    public ComponentManager(ComponentRegistry... registries) {
        wrapperCache = new ConcurrentHashMap<>();
        componentClassCache = new ConcurrentHashMap<>();
        // LinkedHashSet keeps argument order and drops duplicate registries; that order decides
        // which registry wins a lookup.
        this.registries = new LinkedHashSet<>(Arrays.asList(registries));
    }

    public <T extends IComponent> T createComponent(Class<T> componentClass, Bundle bundle) {

        ComponentWrapper<T> wrapper = getWrapper(componentClass);

        return wrapper.instance(bundle);
    }

    public List<Class<? extends IComponent>> getComponentClasses(
            Class<? extends ContainerConfig> configClass) {

        List<Class<? extends IComponent>> componentClasses =
                componentClassCache.get(configClass);

        // An empty list is cached too, because collectComponentClasses never returns null.
        if (componentClasses == null) {
            componentClasses = collectComponentClasses(configClass);
            componentClassCache.put(configClass, componentClasses);
        }
        return componentClasses;
    }

    public <T extends IComponent> ComponentWrapper<T> getWrapper(Class<T> componentClass) {

        ComponentWrapper<T> wrapper =
                wrapperCache.get(componentClass);

        if (wrapper == null) {
            wrapper = findWrapper(componentClass);

            if (wrapper != null) {
                wrapperCache.put(componentClass, wrapper);
            } else {
                throw new RuntimeException(
                        "Component is not used properly, type:" + componentClass.getSimpleName());
            }
        }
        return wrapper;
    }

    // ---------------------------------------------------------
    // config相关的方法

    public TrunkContainerConfig getContainerConfig(
            Class<? extends AbstractComponentContainer> componentClass) {
        return overrideConfig(findContainerConfig(componentClass));
    }

    private TrunkContainerConfig findContainerConfig(
            Class<? extends AbstractComponentContainer> componentClass) {

        // The first registry that maps the container class wins; reflective failures are printed
        // and the next registry is tried.
        for (ComponentRegistry registry : registries) {

            try {
                TrunkContainerConfig config = (TrunkContainerConfig) registry.createContainerConfig(
                        componentClass);

                if (config != null) {
                    return config;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // 不是直接查找config的，所以要对config进行覆盖后返回
    private TrunkContainerConfig overrideConfig(TrunkContainerConfig trunkConfig) {

        if (trunkConfig == null) {
            return null;
        }

        TrunkContainerConfig trunk = trunkConfig;

        // Each registry sees the result of the previous one. Example: if registry 1 turns config T
        // into override O and registry 2 maps O's class, the final config is registry 2's override
        // of O.
        for (ComponentRegistry registry : registries) {
            try {
                TrunkContainerConfig config = (TrunkContainerConfig) registry.overrideConfig(trunk);
                if (config != null) {
                    trunk = config;
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }

        return trunk;
    }

    // ---------------------------------------------------------
    // 内部处理常规组件的方法

    private <T extends IComponent> ComponentWrapper<T> findWrapper(Class<T> componentClass) {
        for (ComponentRegistry registry : registries) {
            ComponentWrapper<T> wrapper = registry.lookupWrapper(componentClass);
            if (wrapper != null) {
                return wrapper;
            }
        }
        return null;
    }

    private List<Class<? extends IComponent>> collectComponentClasses(
            Class<? extends ContainerConfig> configClass) {
        // The HashSet merges and deduplicates across registries, so the returned list has no
        // duplicates and no fixed order.
        Set<Class<? extends IComponent>> list = new HashSet<>();

        for (ComponentRegistry registry : registries) {
            List<Class<? extends IComponent>> result = registry.getComponentClasses(configClass);
            if (result != null) {
                list.addAll(result);
            }
        }
        return new ArrayList<>(list);
    }
}
