/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here: its one-to-one
 * chats, kept in memory on the device and relayed by the replacement server (see ChatStoreServiceImpl).
 */
package com.syroren.im.model.chat.contents;

import com.syroren.im.model.chat.Content;

import java.nio.charset.StandardCharsets;

/** The SDK's own plain text content (type 1), its codec registered with the SDK. */
public class Text extends Content {
    /** Called by the SDK as it loads (HMR), so a text received before any is made is decoded. */
    public static void register() {
        registerCodec(new Codec() {
            public int type() {
                return 1;
            }

            public Class<? extends Content> contentClass() {
                return Text.class;
            }

            public byte[] makePBBytes(Content content) {
                return ((Text) content).text.getBytes(StandardCharsets.UTF_8);
            }

            public Content makeChatContent(byte[] data) {
                return new Text(new String(data, StandardCharsets.UTF_8));
            }

            public Content makeChatContent(String data) {
                return new Text(data);
            }

            public String makeDBString(Content content) {
                return ((Text) content).text;
            }
        });
    }

    private final String text;

    public Text(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
