/*
 * Builds a component and supplies, per config class, its arguments bundle, the view id it is
 * committed into and its load level.
 */
package com.brilano.book.liveroom.template;

import android.os.Bundle;

import com.duowan.mobile.entlive.domain.ContainerConfig;
import com.brilano.book.liveroom.template.base.IComponent;

public interface ComponentWrapper<T extends IComponent> {

    T instance(Bundle bundle);

    Bundle initBundle(Class<? extends ContainerConfig> container);

    int resourceId(Class<? extends ContainerConfig> container);

    int initLevel(Class<? extends ContainerConfig> container);

    T next();

    boolean enableForDebug();
}
