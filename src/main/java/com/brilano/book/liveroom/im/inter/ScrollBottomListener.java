package com.brilano.book.liveroom.im.inter;

/** The chat list changed: its holder scrolls to the newest message. */
public interface ScrollBottomListener {
    void onScrollBottom();
}
