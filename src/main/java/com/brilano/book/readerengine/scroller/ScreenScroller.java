package com.brilano.book.readerengine.scroller;

/**
 * The scroller a sub-screen effect draws for: its screen size, orientation (0 horizontal) and scroll.
 */
public interface ScreenScroller {

    int getScreenSize();

    int getOrientation();

    int getScreenWidth();

    int getScreenHeight();

    int getScroll();
}
