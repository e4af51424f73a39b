/*
 * Holds three values with no accessors; toString prints them alongside the identity hash code.
 */
package com.brilano.book.readerengine.setting;

public class BookSetting {
    private int uid;
    private int pos;
    private long time;

    @Override
    public String toString() {
        return String.format("BookSetting[%d] uid[%d],pos[%d],time[%d]",
                hashCode(), uid, pos, time);

    }
}
