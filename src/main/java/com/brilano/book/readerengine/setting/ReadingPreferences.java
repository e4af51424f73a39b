/*
 * Two private fields with defaults of one column and auto-scroll on, and no accessors.
 */
package com.brilano.book.readerengine.setting;

public class ReadingPreferences {
    private int columns = 1;
    private boolean autoScroll = true;
}
