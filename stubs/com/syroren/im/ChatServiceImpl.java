/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here: messages to a
 * chat room, sent to and received from the replacement server through HummerLink.
 */
package com.syroren.im;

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

    ChatServiceImpl(HummerLink link) {
        this.link = link;
    }

    /** Sends a message to a chat room; its content goes as the bytes of its registered codec. */
    @Override
    public void send(Message message, Completion completion) {
        Completion done = completion != null ? completion : new Completion();
        Content.Codec codec = Content.codecOf(message.getContent().getClass());
        if (!(message.getReceiver() instanceof ChatRoom) || codec == null) {
            done.dispatchFailure(new Error(-2, "only chat-room messages with a registered content codec"));
            return;
        }
        message.setSender(new User(HMR.myUid()));
        for (Object[] entry : listeners) {
            ((MessageListener) entry[1]).beforeSendingMessage(message);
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
            done.dispatchSuccess();
        }, done::dispatchFailure);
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
