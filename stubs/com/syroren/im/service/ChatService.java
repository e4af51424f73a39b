/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here: its chat-room
 * part, carried to the replacement server by HummerLink.
 */
package com.syroren.im.service;

import com.syroren.im.model.chat.Message;
import com.syroren.im.model.completion.Completion;
import com.syroren.im.model.id.Identifiable;

/** Sends messages and hands received ones to listeners. */
public interface ChatService {
    void send(Message message, Completion completion);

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
