/*
 * Declares the page-level object that places one container fragment into a view, shows and hides
 * popup dialogs, finds components by class and forwards activity results. Its hooks follow an
 * order: onAttachToTemplate when it is created, onContainerApplyDone once the container is in
 * place, and onDetachFromTemplate when it is destroyed. Components should be looked up only from
 * onContainerApplyDone on.
 */
package com.brilano.book.liveroom.template.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

import tv.athena.annotation.ProguardKeepClass;

/**
 * @description Component的Root组件
 * 类比于xml文件这个概念，Root不是Component，而是把Component作为容器进行组合，形成最终页面，一个Activity可以拥有多个Root组件
 */

@ProguardKeepClass
public interface IComponentRoot {
    /**
     * 在Root组件里面加一个Container容器，container容器是一个Fragment
     *
     * @param contentId          Container容器id
     * @param componentContainer 容器
     */
    void applyContainer(int contentId, IComponentContainer componentContainer);

    /**
     * 展示一个Dialog弹窗组件
     *
     * @param popupComponent 弹窗组件
     */
    void showPopupComponent(IPopupComponent popupComponent);

    /**
     * Non-null arguments are handed on to the popup's show.
     */
    void showPopupComponent(IPopupComponent popupComponent, Bundle arguments);

    /**
     * Finds the popup by its class's canonical name used as fragment tag.
     */
    void hidePopComponent(Class<? extends IPopupComponent> popupComponentClass);

    <T extends IComponent> T findComponent(Class<T> clazz);

    <T extends IComponent> T obtainComponent(Class<T> clazz);

    <T extends IComponent> T obtainComponent(Class<T> clazz, Bundle arguments);

    /**
     * The components that receive forwarded activity results.
     */
    List<IComponent> getComponents();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * @return 返回自身持有的Container
     */
    IComponentContainer getContainer();

    /**
     * @return 返回自身内容的Fragment
     */
    Fragment getContent();

    FragmentManager getFragmentManager();


    /**
     * 创建自身的时候回调
     */
    void onAttachToTemplate();

    /**
     * container执行完create逻辑，倘若要操作container里components，比如findComponent，应该在此方法内完成，
     * 譬如在setTemplate、onAttachToTemplate完成后findComponent，无法保证已经嵌入container
     */
    void onContainerApplyDone();

    /**
     * 销毁自身的时候回调
     */
    void onDetachFromTemplate();

    /**
     * clear
     */
    void clear();


}
