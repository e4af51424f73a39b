/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here: its one-to-one
 * chats, kept in memory on the device and relayed by the replacement server (see ChatStoreServiceImpl).
 */
package com.syroren.im.model;

import com.syroren.im.model.chat.Message;
import com.syroren.im.model.id.Identifiable;

import java.util.ArrayList;
import java.util.List;

/** A conversation with one target: its messages, oldest first, and how many are unread. */
public class Chat {
    private final Identifiable target;
    public final List<Message> messages = new ArrayList<>();
    private int unreadCount;

    public Chat(Identifiable target) {
        this.target = target;
    }

    public Identifiable getTarget() {
        return target;
    }

    public Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
