package com.brilano.book.liveroom.template;

/**
 * 场景， 用于描述一个模版？
 */
public interface IScene {

    /**
     * 场景可以描述自己的container，一个场景对应一个container
     */
    AbstractComponentContainer createContainer();

    /**
     * 场景应该有一个默认的scene
     */
    IScene getDefaultScene();
}
