/*
 * Part of the stand-in for the Hummer IM SDK (com.syroren.im), which can't be had here: its chat-room
 * part, carried to the replacement server by HummerLink.
 */
package com.syroren.im.model.chat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A message's content; each kind has a Codec, registered once, that turns it into bytes and back. */
public abstract class Content {
    private static final Map<Integer, Codec> BY_TYPE = new ConcurrentHashMap<>();
    private static final Map<Class<? extends Content>, Codec> BY_CLASS = new ConcurrentHashMap<>();

    public interface Codec {
        int type();

        Class<? extends Content> contentClass();

        byte[] makePBBytes(Content content);

        Content makeChatContent(byte[] data);

        Content makeChatContent(String data);

        String makeDBString(Content content);
    }

    public static void registerCodec(Codec codec) {
        BY_TYPE.put(codec.type(), codec);
        BY_CLASS.put(codec.contentClass(), codec);
    }

    public static Codec codecOf(Class<? extends Content> type) {
        return BY_CLASS.get(type);
    }

    public static Codec codecOf(int type) {
        return BY_TYPE.get(type);
    }
}
