/*
 * Declares a component that holds other components, so containers can nest inside containers.
 * Components are added, looked up, removed or obtained by their class, with load and create
 * callbacks. The container also carries the transition and animations a root reads when committing
 * it.
 */
package com.brilano.book.liveroom.template.base;

import android.os.Bundle;

import java.util.List;

import tv.athena.annotation.ProguardKeepClass;

/**
 * @description 包含Component组件的容器
 * 容器也是一个Component，所以ComponentContainer可以包含ComponentContainer
 */
@ProguardKeepClass
public interface IComponentContainer extends IComponent {

    /**
     * 容器下的Component加载完成
     *
     * @param component 加载好的Component
     */
    void onComponentLoad(IComponent component);

    /**
     * 当Component创建时
     *
     * @param component 创建好的Component
     */
    void onComponentCreate(IComponent component);

    List<IComponent> getIncludeComponents();

    <T extends IComponent> boolean addComponent(Class<T> clazz);

    <T extends IComponent> T getComponent(Class<T> clazz);

    <T extends IComponent> T removeComponent(Class<T> clazz);

    <T extends IComponent> T obtainComponent(Class<T> clazz);

    <T extends IComponent> T obtainComponent(Class<T> clazz, Bundle arguments);

    void detachAllComponent();

    void setTransition(int transition);

    int getTransition();

    /**
     * AbstractComponentRoot treats 0 as no animation for that direction.
     */
    int customEnterAnimation();

    int customExitAnimation();

    void overridePendingTransition(int enterAnim, int exitAnim);

}
