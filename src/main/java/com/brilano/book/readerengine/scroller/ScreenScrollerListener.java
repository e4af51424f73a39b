package com.brilano.book.readerengine.scroller;

/**
 * What a page-turn effect is attached to (ScreenScrollerEffector.onAttach).
 */
public interface ScreenScrollerListener {
}
