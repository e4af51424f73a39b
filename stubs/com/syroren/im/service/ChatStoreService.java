/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here: its one-to-one
 * chats, kept in memory on the device and relayed by the replacement server (see ChatStoreServiceImpl).
 */
package com.syroren.im.service;

import com.syroren.im.HMR;
import com.syroren.im.model.Chat;
import com.syroren.im.model.chat.Message;
import com.syroren.im.model.chat.store.FetchingClauses;
import com.syroren.im.model.chat.store.RemovingClauses;
import com.syroren.im.model.id.Identifiable;

import java.util.List;

/** The conversations kept on the device. */
public interface ChatStoreService {
    interface Filter {
        boolean shouldAcceptMessage(Message message);
    }

    interface ChatListener {
        void onUpdateChat(Chat chat);
    }

    void setChatFilter(Filter filter);

    /** The conversations, the latest first. */
    List<Chat> getChats();

    Chat getChat(Identifiable target);

    void createChat(Identifiable target, HMR.CompletionArg<Chat> completion);

    /** Keeps the chat's changes (its unread count, its messages) and tells the listeners. */
    void updateChat(Chat chat, HMR.Completion completion);

    void removeChat(Chat chat, HMR.Completion completion);

    void removeMessages(Chat chat, RemovingClauses clauses, HMR.Completion completion);

    void fetchMessages(Chat chat, FetchingClauses clauses, HMR.CompletionArg<List<Message>> completion);

    void addListener(ChatListener listener);
}
