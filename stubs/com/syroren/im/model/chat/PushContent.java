/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here: its one-to-one
 * chats, kept in memory on the device and relayed by the replacement server (see ChatStoreServiceImpl).
 */
package com.syroren.im.model.chat;

/** What the receiver's push notification shows while the app is away. */
public class PushContent {
    public final String title;
    public final String content;
    public final byte[] payload;
    public final String iconUrl;

    public PushContent(String title, String content, byte[] payload, String iconUrl) {
        this.title = title;
        this.content = content;
        this.payload = payload;
        this.iconUrl = iconUrl;
    }
}
