/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here: its chat-room
 * part, carried to the replacement server by HummerLink.
 */
package com.syroren.im;

import android.content.Context;

import com.syroren.im.chatroom.ChatRoomService;
import com.syroren.im.model.chat.contents.Text;
import com.syroren.im.model.id.User;
import com.syroren.im.service.BlacklistService;
import com.syroren.im.service.ChatService;
import com.syroren.im.service.ChatStoreService;

import java.util.Set;

/** The SDK's entry: open it for a user, then get its services. */
public final class HMR {
    public enum State {
        Closed, Opened
    }

    public interface Completion {
        void onSuccess();

        void onFailed(Error err);
    }

    private static volatile User me;
    private static final HummerLink LINK = new HummerLink();
    private static final ChatRoomServiceImpl CHAT_ROOMS = new ChatRoomServiceImpl(LINK);
    private static final ChatServiceImpl CHATS = new ChatServiceImpl(LINK);
    private static final ChatStoreServiceImpl STORE = new ChatStoreServiceImpl(LINK, CHATS);
    private static final BlacklistServiceImpl BLACKLIST = new BlacklistServiceImpl(LINK);

    static {
        Text.register();
        LINK.setEventSink(event -> {
            if ("message".equals(event.get("type").getAsString())) {
                CHATS.onEvent(event);
            } else {
                CHAT_ROOMS.onEvent(event);
            }
        });
    }

    private HMR() {
    }

    public interface CompletionArg<T> {
        void onSuccess(T arg);

        void onFailed(Error err);
    }

    /**
     * In this stub init does nothing and ignores its context, appId and options. In the SDK, init
     * sets the SDK up for the app before it is opened.
     */
    public static void init(Context context, long appId, Object options) {
    }

    public static long myUid() {
        User user = me;
        return user == null ? 0 : user.getId();
    }

    /** Opens the SDK for uid (0: a visitor who is not signed in). */
    public static void open(long uid, String region, Set<String> tags, Completion completion) {
        // In this stub region and tags are ignored, and success is reported at once on the
        // caller's thread. In the SDK, open first reaches its service, so it can still fail.
        me = new User(uid);
        STORE.open(uid);
        completion.onSuccess();
    }

    public static void close(Completion completion) {
        me = null;
        STORE.close();
        completion.onSuccess();
    }

    public static State getState() {
        return me == null ? State.Closed : State.Opened;
    }

    public static User getMe() {
        return me;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == ChatRoomService.class) {
            return (T) CHAT_ROOMS;
        }
        if (type == ChatService.class) {
            return (T) CHATS;
        }
        if (type == ChatStoreService.class) {
            return (T) STORE;
        }
        if (type == BlacklistService.class) {
            return (T) BLACKLIST;
        }
        return null;
    }
}
