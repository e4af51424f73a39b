/*
 * Base for registries whose subclasses fill lookup maps in registerMappings. The constructor
 * creates every map before calling it. Because a superclass constructor runs before subclass field
 * initializers, subclass fields are still unset at that point. The maps link containers to config
 * classes, configs to component lists, component classes to wrapper classes or shared wrapper
 * instances, and configs to override classes.
 */
package com.brilano.book.liveroom.template;

import com.duowan.mobile.entlive.domain.ContainerConfig;
import com.brilano.book.liveroom.template.base.IComponent;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ComponentRegistry {

    protected Map<Class<? extends AbstractComponentContainer>, Class<? extends ContainerConfig>>
            containerConfigMap;
    protected Map<Class<? extends ContainerConfig>, List<Class<? extends IComponent>>>
            configComponentMap;
    protected Map<Class<? extends IComponent>, Class<? extends ComponentWrapper>> wrapperClassMap;
    protected Map<Class<? extends TrunkContainerConfig>,
            Class<? extends BaseTrunkContainerConfig>> configOverrideMap;
    protected Map<Class<? extends IComponent>, ComponentWrapper> wrapperInstanceMap;

    public ComponentRegistry() {

        containerConfigMap = new HashMap<>();
        configComponentMap = new HashMap<>();
        wrapperClassMap = new HashMap<>();
        configOverrideMap = new HashMap<>();
        wrapperInstanceMap = new HashMap<>();

        registerMappings();
    }

    /**
     * 在这个方法里注册配置相关的关系，需要由子类去覆盖的
     */
    protected abstract void registerMappings();

    public final <T extends IComponent> ComponentWrapper<T> lookupWrapper(
            Class<T> componentClass) {
        // A wrapper class mapping wins over a shared instance and yields a new wrapper on each
        // call.
        Class wrapperClazz = wrapperClassMap.get(componentClass);

        try {
            if (wrapperClazz != null) {
                return (ComponentWrapper) wrapperClazz.newInstance();
            }
            return wrapperInstanceMap.get(componentClass);
        } catch (Exception e) {
            // Any failure, including a missing no-arg constructor, becomes null, which
            // ComponentManager treats as try the next registry.
            return null;
        }
    }

    /**
     * create container config
     */
    public ContainerConfig createContainerConfig(
            Class<? extends AbstractComponentContainer> componentClass)
            throws IllegalAccessException, InstantiationException {

        Class cofigClass = containerConfigMap.get(componentClass);
        if (cofigClass != null) {
            // The config class needs an accessible no-arg constructor.
            return (ContainerConfig) cofigClass.newInstance();
        }

        return null;
    }

    /**
     * override container config
     */
    public ContainerConfig overrideConfig(TrunkContainerConfig container)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException,
            InstantiationException {

        if (!configOverrideMap.isEmpty()) {
            // Keyed by getConfigClass, which is the runtime class unless overridden.
            Class overrideClass = configOverrideMap.get(container.getConfigClass());
            if (overrideClass != null) {
                // The override class must declare a constructor taking a TrunkContainerConfig and
                // receives the config it replaces.
                return (ContainerConfig) overrideClass
                        .getDeclaredConstructor(TrunkContainerConfig.class).newInstance(container);
            }
        }
        // With no mapping the input comes back unchanged, so this never returns null.
        return container;
    }

    /**
     * get components from container
     */
    public List<Class<? extends IComponent>> getComponentClasses(
            Class<? extends ContainerConfig> configClass) {
        // Returns null for an unregistered config; ComponentManager skips nulls.
        return configComponentMap.get(configClass);
    }
}
