package com.brilano.book.liveroom.im.entity;

/** Where a chat shows: its own screen, or the panel inside a voice room. */
public enum ChatType {
    Normal,
    LiveRoom
}
