/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here: the one-to-one
 * chats. Conversations and their messages are kept in memory on the device; a message sent is stored
 * at once and relayed by the replacement server (POST /hummer/im/send), which keeps it in the
 * receiver's inbox; while the SDK is open for a user, that user's inbox is fetched (/hummer/im/inbox)
 * and each new message is stored, counted unread and handed to the message listeners on the main thread.
 */
package com.syroren.im;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syroren.im.model.Chat;
import com.syroren.im.model.chat.Content;
import com.syroren.im.model.chat.Message;
import com.syroren.im.model.chat.states.Archived;
import com.syroren.im.model.chat.states.Failed;
import com.syroren.im.model.chat.store.FetchingClauses;
import com.syroren.im.model.chat.store.RemovingClauses;
import com.syroren.im.model.id.AppSession;
import com.syroren.im.model.id.Identifiable;
import com.syroren.im.model.id.User;
import com.syroren.im.service.ChatStoreService;
import com.yy.platform.baseservice.YYServiceCore;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.CopyOnWriteArrayList;

final class ChatStoreServiceImpl implements ChatStoreService {
    private final Executor main = task -> new Handler(Looper.getMainLooper()).post(task);
    private final HummerLink link;
    private final ChatServiceImpl chats;
    private final Map<Identifiable, Chat> store = new LinkedHashMap<>();
    private final List<ChatListener> chatListeners = new CopyOnWriteArrayList<>();
    private Filter filter;
    private volatile long inboxOf;
    /** The one poller of the open session; an earlier one ends when it is replaced. */
    private volatile Thread poller;

    ChatStoreServiceImpl(HummerLink link, ChatServiceImpl chats) {
        this.link = link;
        this.chats = chats;
        chats.store = this;
    }

    /** The SDK opened for uid: an empty store, and uid's inbox fetched while it stays open. */
    void open(long uid) {
        synchronized (store) {
            store.clear();
        }
        inboxOf = uid;
        if (uid != 0) {
            poller = new Thread(() -> poll(uid), "hummer-inbox");
            poller.setDaemon(true);
            poller.start();
        }
    }

    void close() {
        inboxOf = 0;
        poller = null;
    }

    void send(Message message, Content.Codec codec, HMR.Completion done) {
        if (filter != null && !filter.shouldAcceptMessage(message)) {
            done.onFailed(new Error(-3, "refused by the chat filter"));
            return;
        }
        add(message, false);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("uid", HMR.myUid());
        params.put("to", message.getReceiver().getId());
        params.put("toType", message.getReceiver() instanceof AppSession ? ((AppSession) message.getReceiver()).getType() : "");
        params.put("uuid", message.getUuid());
        params.put("contentType", codec.type());
        params.put("content", Base64.getEncoder().encodeToString(codec.makePBBytes(message.getContent())));
        params.put("appExtra", message.getAppExtra() == null ? "" : message.getAppExtra());
        link.call("im/send", params, data -> main.execute(() -> {
            chats.changed(message, new Archived());
            done.onSuccess();
        }), error -> main.execute(() -> {
            chats.changed(message, new Failed(error));
            done.onFailed(error);
        }));
    }

    private void poll(long uid) {
        long[] since = {0};
        YYServiceCore.repeat(() -> inboxOf == uid && poller == Thread.currentThread(), () -> {
            Map<String, Object> query = new LinkedHashMap<>();
            query.put("uid", uid);
            query.put("since", since[0]);
            JsonObject answer = YYServiceCore.call("POST", "/hummer/im/inbox", query).getAsJsonObject();
            since[0] = answer.get("last").getAsLong();
            for (JsonElement item : answer.getAsJsonArray("messages")) {
                Message message = parse(item.getAsJsonObject());
                if (message != null) {
                    main.execute(() -> {
                        if (inboxOf == uid && (filter == null || filter.shouldAcceptMessage(message))) {
                            add(message, true);
                            chats.received(message);
                        }
                    });
                }
            }
        });
    }

    private static Message parse(JsonObject item) {
        Content.Codec codec = Content.codecOf(item.get("contentType").getAsInt());
        if (codec == null) {
            return null;
        }
        String fromType = item.get("fromType").getAsString();
        long from = item.get("from").getAsLong();
        // An app session's notice is addressed to the session itself (its conversation, as the app reads it).
        Identifiable sender = fromType.isEmpty() ? new User(from) : new AppSession(fromType, from);
        Message message = new Message(fromType.isEmpty() ? new User(HMR.myUid()) : sender,
                codec.makeChatContent(Base64.getDecoder().decode(item.get("content").getAsString())));
        message.setSender(sender);
        message.setUuid(item.get("uuid").getAsString());
        message.setTimestamp(item.get("time").getAsLong());
        message.setAppExtra(item.get("appExtra").getAsString());
        message.setState(new Archived());
        return message;
    }

    private void add(Message message, boolean unread) {
        Chat chat;
        synchronized (store) {
            chat = store.computeIfAbsent(message.getTarget(), Chat::new);
            chat.messages.add(message);
            if (unread) {
                chat.setUnreadCount(chat.getUnreadCount() + 1);
            }
        }
        notifyChanged(chat);
    }

    private void notifyChanged(Chat chat) {
        for (ChatListener listener : chatListeners) {
            listener.onUpdateChat(chat);
        }
    }

    @Override
    public void setChatFilter(Filter value) {
        filter = value;
    }

    @Override
    public List<Chat> getChats() {
        List<Chat> list;
        synchronized (store) {
            list = new ArrayList<>(store.values());
        }
        list.removeIf(chat -> chat.getLatestMessage() == null);
        list.sort(Comparator.comparingLong((Chat chat) -> chat.getLatestMessage().getTimestamp()).reversed());
        return list;
    }

    @Override
    public Chat getChat(Identifiable target) {
        synchronized (store) {
            return store.get(target);
        }
    }

    @Override
    public void createChat(Identifiable target, HMR.CompletionArg<Chat> completion) {
        Chat chat;
        synchronized (store) {
            chat = store.computeIfAbsent(target, Chat::new);
        }
        completion.onSuccess(chat);
    }

    @Override
    public void updateChat(Chat chat, HMR.Completion completion) {
        notifyChanged(chat);
        completion.onSuccess();
    }

    @Override
    public void removeChat(Chat chat, HMR.Completion completion) {
        synchronized (store) {
            store.remove(chat.getTarget());
        }
        completion.onSuccess();
    }

    @Override
    public void removeMessages(Chat chat, RemovingClauses clauses, HMR.Completion completion) {
        synchronized (store) {
            chat.messages.remove(clauses.one);
        }
        completion.onSuccess();
    }

    /** Up to limit messages older than the clause's message (the newest ones without it), oldest first. */
    @Override
    public void fetchMessages(Chat chat, FetchingClauses clauses, HMR.CompletionArg<List<Message>> completion) {
        List<Message> page;
        synchronized (store) {
            int end = clauses.beforeMessage == null ? chat.messages.size() : chat.messages.indexOf(clauses.beforeMessage);
            page = new ArrayList<>(chat.messages.subList(Math.max(0, end - clauses.limit), Math.max(0, end)));
        }
        completion.onSuccess(page);
    }

    @Override
    public void addListener(ChatListener listener) {
        chatListeners.add(listener);
    }
}
