/*
 * Maps a room scene to the container class that lays it out, by identity comparison with the known
 * scene constants. The prepare scene and the listen-book scene each have their own container.
 * Every other scene, null included, gets the default live-room container.
 */
package com.brilano.book.liveroom.ui.liveroom.scene;

import com.brilano.book.liveroom.template.AbstractComponentContainer;
import com.brilano.book.liveroom.template.BaseViewScene;
import com.brilano.book.liveroom.template.IViewScene;
import com.brilano.book.liveroom.ui.liveroom.container.LiveRoomContainer;
import com.brilano.book.liveroom.ui.liveroom.container.LiveRoomListenBookContainer;
import com.brilano.book.liveroom.ui.liveroom.container.LiveRoomPrepareContainer;

/**
 * The container each room scene shows.
 */
public final class SceneContainerFactory {

    private SceneContainerFactory() {
    }

    public static Class<? extends AbstractComponentContainer> forScene(IViewScene scene) {
        if (scene == BaseViewScene.PREPARE) {
            return LiveRoomPrepareContainer.class;
        }
        if (scene == BaseViewScene.LISTEN_BOOK) {
            return LiveRoomListenBookContainer.class;
        }
        return LiveRoomContainer.class;
    }
}
