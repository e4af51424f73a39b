package com.brilano.book.liveroom.template;

import android.os.Bundle;

import com.brilano.book.liveroom.ui.liveroom.container.LiveRoomContainer;
import com.brilano.book.liveroom.ui.liveroom.container.LiveRoomListenBookContainer;
import com.brilano.book.liveroom.ui.liveroom.container.LiveRoomPrepareContainer;

/**
 * The room screen's containers, their configs and the components each config shows.
 */
public class LiveRoomComponentRegistry extends ComponentRegistry {

    /** Config of a room container; the class itself is the key of its component list. */
    public abstract static class RoomContainerConfig extends TrunkContainerConfig {
        @Override
        public void applyArguments(Bundle arguments) {
        }

        @Override
        public int getMode() {
            return 0;
        }

        @Override
        public void reset() {
        }

        @Override
        public void onContainerApplied() {
        }
    }

    public static class EntertainmentConfig extends RoomContainerConfig {
    }

    public static class ListenBookConfig extends RoomContainerConfig {
    }

    public static class PrepareConfig extends RoomContainerConfig {
    }

    @Override
    protected void registerMappings() {
        containerConfigMap.put(LiveRoomContainer.class, EntertainmentConfig.class);
        containerConfigMap.put(LiveRoomListenBookContainer.class, ListenBookConfig.class);
        containerConfigMap.put(LiveRoomPrepareContainer.class, PrepareConfig.class);
    }
}
