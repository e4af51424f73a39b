/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here: its one-to-one
 * chats, kept in memory on the device and relayed by the replacement server (see ChatStoreServiceImpl).
 */
package com.syroren.im.model.chat.states;

import com.syroren.im.Error;
import com.syroren.im.model.chat.Message;

/** Not delivered: the server's error. */
public class Failed extends Message.State {
    private final Error error;

    public Failed(Error error) {
        this.error = error;
    }

    public Error getError() {
        return error;
    }
}
