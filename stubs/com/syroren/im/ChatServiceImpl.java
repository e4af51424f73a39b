/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here: messages to a
 * chat room, sent to and received from the replacement server through HummerLink.
 */
package com.syroren.im;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.syroren.im.model.chat.Content;
import com.syroren.im.model.chat.Message;
import com.syroren.im.model.completion.Completion;
import com.syroren.im.model.id.ChatRoom;
import com.syroren.im.model.id.Identifiable;
import com.syroren.im.model.id.User;
import com.syroren.im.service.ChatService;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class ChatServiceImpl implements ChatService {
    private final HummerLink link;
    private final List<Object[]> listeners = new CopyOnWriteArrayList<>();
    private final List<Object[]> stateListeners = new CopyOnWriteArrayList<>();
    ChatStoreServiceImpl store;

    ChatServiceImpl(HummerLink link) {
        this.link = link;
    }

    @Override
    public void addStateListener(Message message, StateListener listener) {
        stateListeners.add(new Object[]{message, listener});
    }

    /** A sent message's new state, handed to its state listeners and, once delivered, to message listeners. */
    void changed(Message message, Message.State state) {
        message.setState(state);
        for (Object[] entry : stateListeners) {
            if (entry[0] == message) {
                ((StateListener) entry[1]).onUpdateMessageState(message, state);
            }
        }
        stateListeners.removeIf(entry -> entry[0] == message);
        for (Object[] entry : listeners) {
            ((MessageListener) entry[1]).afterSendingMessage(message);
        }
    }

    /** A message addressed to this user, taken into the store. */
    void received(Message message) {
        for (Object[] entry : listeners) {
            ((MessageListener) entry[1]).beforeReceivingMessage(message);
        }
        for (Object[] entry : listeners) {
            ((MessageListener) entry[1]).afterReceivingMessage(message);
        }
    }

    /**
     * Sends a message to a chat room or a user; its content goes as the bytes of its registered codec. The
     * app calls it from any thread and updates views from its message listeners, so it runs on the main thread.
     */
    @Override
    public void send(Message message, HMR.Completion completion) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> send(message, completion));
            return;
        }
        HMR.Completion done = completion != null ? completion : new Completion();
        Content.Codec codec = Content.codecOf(message.getContent().getClass());
        if (codec == null) {
            done.onFailed(new Error(-2, "no content codec registered"));
            return;
        }
        message.setSender(new User(HMR.myUid()));
        for (Object[] entry : listeners) {
            ((MessageListener) entry[1]).beforeSendingMessage(message);
        }
        if (!(message.getReceiver() instanceof ChatRoom)) {
            store.send(message, codec, done);
            return;
        }
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("uid", HMR.myUid());
        params.put("roomId", message.getReceiver().getId());
        params.put("uuid", message.getUuid());
        params.put("contentType", codec.type());
        params.put("content", Base64.getEncoder().encodeToString(codec.makePBBytes(message.getContent())));
        params.put("appExtra", message.getAppExtra() == null ? "" : message.getAppExtra());
        link.call("send", params, data -> {
            for (Object[] entry : listeners) {
                ((MessageListener) entry[1]).afterSendingMessage(message);
            }
            done.onSuccess();
        }, done::onFailed);
    }

    @Override
    public void addMessageListener(Identifiable target, MessageListener listener) {
        listeners.add(new Object[]{target, listener});
    }

    @Override
    public void removeMessageListener(Identifiable target, MessageListener listener) {
        listeners.removeIf(entry -> entry[1] == listener);
    }

    /** A message someone else sent to a room one is in. */
    void onEvent(JsonObject event) {
        Content.Codec codec = Content.codecOf(event.get("contentType").getAsInt());
        long sender = event.get("uid").getAsLong();
        if (codec == null || sender == HMR.myUid()) {
            return;
        }
        Message message = new Message(new ChatRoom(event.get("roomId").getAsLong()),
                codec.makeChatContent(Base64.getDecoder().decode(event.get("content").getAsString())));
        message.setSender(new User(sender));
        message.setUuid(event.get("uuid").getAsString());
        message.setTimestamp(event.get("time").getAsLong());
        message.setAppExtra(event.get("appExtra").getAsString());
        for (Object[] entry : listeners) {
            Identifiable target = (Identifiable) entry[0];
            if (target == null || target.getId() == message.getReceiver().getId()) {
                ((MessageListener) entry[1]).afterReceivingMessage(message);
            }
        }
    }
}
