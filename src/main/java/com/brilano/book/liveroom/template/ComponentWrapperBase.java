package com.brilano.book.liveroom.template;

import com.brilano.book.liveroom.template.base.IComponent;
import com.duowan.mobile.entlive.domain.ContainerConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Where a component goes in each container config: the view id it is committed into and its load
 * level.
 */
public abstract class ComponentWrapperBase implements ComponentWrapper {

    private final Map<Class<? extends ContainerConfig>, int[]> places = new HashMap<>();

    /** Puts the component into view resourceId of the config's container, loaded at level. */
    public ComponentWrapperBase place(Class<? extends ContainerConfig> config, int resourceId, int level) {
        places.put(config, new int[]{resourceId, level});
        return this;
    }

    @Override
    public int resourceId(Class container) {
        int[] place = places.get(container);
        return place == null ? 0 : place[0];
    }

    @Override
    public int initLevel(Class container) {
        int[] place = places.get(container);
        return place == null ? 0 : place[1];
    }

    @Override
    public IComponent next() {
        return instance(initBundle(null));
    }

    @Override
    public boolean enableForDebug() {
        return false;
    }
}
