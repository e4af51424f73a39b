/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here: its chat-room
 * part, carried to the replacement server by HummerLink.
 */
package com.syroren.im.service;

import com.syroren.im.model.chat.Message;
import com.syroren.im.HMR;
import com.syroren.im.model.id.Identifiable;

/** Sends messages and hands received ones to listeners. */
public interface ChatService {
    /** To a chat room, or to a user (kept in the chat store, its state followed by state listeners). */
    void send(Message message, HMR.Completion completion);

    void addStateListener(Message message, StateListener listener);

    interface StateListener {
        void onUpdateMessageState(Message message, Message.State state);
    }

    /** target null: every message. */
    void addMessageListener(Identifiable target, MessageListener listener);

    void removeMessageListener(Identifiable target, MessageListener listener);

    interface MessageListener {
        default void beforeSendingMessage(Message message) {
        }

        default void afterSendingMessage(Message message) {
        }

        default void beforeReceivingMessage(Message message) {
        }

        void afterReceivingMessage(Message message);
    }
}
