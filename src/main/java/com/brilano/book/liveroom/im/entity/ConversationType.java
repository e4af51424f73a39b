package com.brilano.book.liveroom.im.entity;

/** Where a conversation list shows: its own screen, or the panel inside a voice room. */
public enum ConversationType {
    Normal,
    LiveRoom
}
