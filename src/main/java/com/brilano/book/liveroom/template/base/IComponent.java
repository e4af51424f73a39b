package com.brilano.book.liveroom.template.base;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * @description Component组件，能被加载显示在某个容器下
 */
public interface IComponent {

    /**
     * 设置Component所在的父容器
     *
     * @param componentContainer 容器
     */
    void setParent(IComponentContainer componentContainer);

    /**
     * 获取Component所在的父容器，有可能返回null
     *
     * @return 父容器
     */
    IComponentContainer getParent();

    /**
     * 获取Component自身的内容
     *
     * @return
     */
    Fragment getContent();

    /**
     * 设置根Template
     *
     * @param root
     */
    void setTemplate(IComponentRoot root);

    /**
     * 获取根Template
     *
     * @return
     */
    IComponentRoot getRoot();

    /**
     * @return 是否第一次静默创建
     */
    boolean isInitHidden();

    /**
     * 设置是否第一次静默创建
     */
    void setInitHidden(boolean initHidden);

    /**
     * True once the component has been created, as opposed to only registered.
     */
    boolean isComponentCreated();

    /**
     * 方向改变回调
     *
     * @param isLandscape 是否横屏
     */
    void onOrientationChanged(boolean isLandscape);

    /**
     * Show or hide this component without removing it from its container.
     */
    void showSelf();

    void hideSelf();

    /**
     * Position and size of the component's view at the time of the call.
     */
    ComponentDimension getDimension();

    /**
     * Forwarded by the root to every component it holds.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
