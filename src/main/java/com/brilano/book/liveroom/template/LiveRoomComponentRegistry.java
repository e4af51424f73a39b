/*
 * Fills the inherited registry maps for the room screen. Each container class is tied to one
 * config class, and each config collects an ordered list of component classes, each placed at a
 * view id and load level. register keeps one FragmentComponentWrapper per component class. So a
 * component used by two configs, such as the activity banner or public chat, holds one wrapper
 * with a place for each config. A lookup by config then returns that config's own view id and
 * level.
 */
package com.brilano.book.liveroom.template;

import android.os.Bundle;

import com.brilano.book.liveroom.template.base.IComponent;
import com.duowan.mobile.entlive.domain.ContainerConfig;

import base.union.yy.com.liveroom.R;

import com.brilano.book.liveroom.revenue.gift.ui.GiftAnimationComponent;
import com.brilano.book.liveroom.revenue.gift.ui.GiftBigAnimationComponent;
import com.brilano.book.liveroom.revenue.gift.ui.GiftTranslationComponent;
import com.brilano.book.liveroom.revenue.gift.ui.combo.LiveRoomComboComponent;
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomActivityH5Component;
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomAnchorComponent;
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomBottomComponent;
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomPublicChatComponent;
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomTopComponent;
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomUserSeatsListComponent;
import com.brilano.book.liveroom.ui.liveroom.component.listenbook.LiveRoomListenBookAnchorComponent;
import com.brilano.book.liveroom.ui.liveroom.component.listenbook.LiveRoomListenBookBottomComponent;
import com.brilano.book.liveroom.ui.liveroom.component.listenbook.LiveRoomListenBookTopComponent;

import com.brilano.book.liveroom.ui.liveroom.container.LiveRoomContainer;
import com.brilano.book.liveroom.ui.liveroom.container.LiveRoomListenBookContainer;
import com.brilano.book.liveroom.ui.liveroom.container.LiveRoomPrepareContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The room screen's containers, their configs and the components each config shows.
 */
public class LiveRoomComponentRegistry extends ComponentRegistry {

    /** Config of a room container; the class itself is the key of its component list. */
    public abstract static class RoomContainerConfig extends TrunkContainerConfig {
        /**
         * The room configs take no arguments, report mode 0, and do nothing on reset or when
         * applied. The three subclasses differ only in class, and the class is what the maps key
         * on.
         */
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
        // Each container class maps to exactly one config class, so showing a container picks the
        // component list registered under that config.
        containerConfigMap.put(LiveRoomContainer.class, EntertainmentConfig.class);
        containerConfigMap.put(LiveRoomListenBookContainer.class, ListenBookConfig.class);
        containerConfigMap.put(LiveRoomPrepareContainer.class, PrepareConfig.class);

        // header, online users, cards and room management
        register(EntertainmentConfig.class, LiveRoomTopComponent.class, R.id.live_room_top, 0);

        // seats, mic, wait queue, emotions, public chat and bottom bar
        register(EntertainmentConfig.class, LiveRoomAnchorComponent.class, R.id.live_room_anchor, 1);
        // Entertainment uses levels 0 to 3: the top bar alone at 0, these four components at 1,
        // the activity banner at 2 and the gift views at 3.
        register(EntertainmentConfig.class, LiveRoomUserSeatsListComponent.class, R.id.live_room_user_seats, 1);
        register(EntertainmentConfig.class, LiveRoomPublicChatComponent.class, R.id.live_room_public_chat, 1);
        register(EntertainmentConfig.class, LiveRoomBottomComponent.class, R.id.live_room_bottom, 1);

        // listen-book template, audio player, activity banner, private chat
        register(EntertainmentConfig.class, LiveRoomActivityH5Component.class, R.id.fl_live_room_activity_h5, 2);
        // The list order follows the order of register calls, not the levels. ListenBook's list
        // reads top, banner, anchor, chat, bottom, while its levels put the banner last.
        register(ListenBookConfig.class, LiveRoomListenBookTopComponent.class, R.id.fl_listen_book_top, 0);
        // This second registration of LiveRoomActivityH5Component reuses the wrapper made for
        // Entertainment. It only adds a place for ListenBookConfig, with its own view id.
        register(ListenBookConfig.class, LiveRoomActivityH5Component.class, R.id.fl_listen_book_activity_h5, 2);
        register(ListenBookConfig.class, LiveRoomListenBookAnchorComponent.class, R.id.fl_listen_book_anchor, 1);
        // Public chat goes into the same view id in both configs, each recorded under its own
        // config key.
        register(ListenBookConfig.class, LiveRoomPublicChatComponent.class, R.id.live_room_public_chat, 1);
        register(ListenBookConfig.class, LiveRoomListenBookBottomComponent.class, R.id.fl_listen_book_bottom, 1);

        // gifts
        register(EntertainmentConfig.class, GiftBigAnimationComponent.class, R.id.live_room_gift_big_anim, 3);
        // All four gift components share level 3 in the entertainment container only; ListenBook
        // registers none of them.
        register(EntertainmentConfig.class, LiveRoomComboComponent.class, R.id.live_room_gift_combo, 3);
        register(EntertainmentConfig.class, GiftAnimationComponent.class, R.id.live_room_gift_banner, 3);
        register(EntertainmentConfig.class, GiftTranslationComponent.class, R.id.live_room_gift_translation, 3);
    }

    /** Shows componentClass in view resourceId of the config's container, loaded at level. */
    private void register(Class<? extends ContainerConfig> config,
            Class<? extends IComponent> componentClass, int resourceId, int level) {
        // Wrappers are looked up by component class, so only the first registration of a class
        // creates one and sets its componentClass.
        FragmentComponentWrapper wrapper =
                (FragmentComponentWrapper) wrapperInstanceMap.get(componentClass);
        if (wrapper == null) {
            wrapper = new FragmentComponentWrapper();
            wrapper.componentClass = componentClass;
            wrapperInstanceMap.put(componentClass, wrapper);
        }
        // Places are keyed by config. Registering a class twice for one config keeps only the
        // later view id and level, yet adds the class to that config's list twice.
        wrapper.place(config, resourceId, level);
        List<Class<? extends IComponent>> components = configComponentMap.get(config);
        // A config's list is created on its first registration, so the list keeps exactly the
        // order of the register calls.
        if (components == null) {
            components = new ArrayList<>();
            configComponentMap.put(config, components);
        }
        components.add(componentClass);
    }
}
