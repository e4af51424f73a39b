/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here: its one-to-one
 * chats, kept in memory on the device and relayed by the replacement server (see ChatStoreServiceImpl).
 */
package com.syroren.im.model.chat.store;

import com.syroren.im.model.chat.Message;

/** Which stored messages to fetch: at most limit, older than beforeMessage (the newest when null). */
public class FetchingClauses {
    public int limit = 20;
    public Message beforeMessage;

    public FetchingClauses setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public FetchingClauses setBeforeMessage(Message message) {
        beforeMessage = message;
        return this;
    }
}
