/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here: its one-to-one
 * chats, kept in memory on the device and relayed by the replacement server (see ChatStoreServiceImpl).
 */
package com.syroren.im.model.chat.store;

import com.syroren.im.model.chat.Message;

/** Which stored message to remove. */
public class RemovingClauses {
    public Message one;

    public RemovingClauses setOne(Message message) {
        one = message;
        return this;
    }
}
