/*
 * Holds a width and a height exposed through read-only getters.
 */
package com.brilano.book.liveroom.template;

public class Size {

    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
