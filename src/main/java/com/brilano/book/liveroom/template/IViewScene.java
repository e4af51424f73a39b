package com.brilano.book.liveroom.template;

import com.brilano.book.liveroom.template.base.TemplateRootView;

/**
 * container view场景
 */
public interface IViewScene extends IScene {

    /**
     * 应用场景到根view上
     */
    void applyTo(TemplateRootView rootView, Class<? extends AbstractComponentContainer> containerClz, int transit);

    /**
     * view scene需要定义自己的名字
     */
    String name();
}
