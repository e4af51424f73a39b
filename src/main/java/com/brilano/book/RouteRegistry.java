/*
 * Holds one eagerly created registry whose registerComponents call adds one ComponentManager
 * pairing.
 */
package com.brilano.book;

import com.brilano.book.component.ComponentManager;
import com.brilano.book.core.link.VoiceHomeLinkApiImpl;
import com.brilano.book.liveroom.core.base.LiveRoomBaseTask;

public class RouteRegistry {

    /**
     * 单例模式
     */
    private static RouteRegistry INSTANCE = new RouteRegistry();

    private RouteRegistry() {

    }

    /**
     * Returns the instance built at class load. No locking is needed because static initialization
     * is thread-safe.
     */
    public static RouteRegistry getInstance() {
        return INSTANCE;
    }

    public void registerComponents() {
        ComponentManager.getInstance().register(LiveRoomBaseTask.class, VoiceHomeLinkApiImpl.class);
    }
}
