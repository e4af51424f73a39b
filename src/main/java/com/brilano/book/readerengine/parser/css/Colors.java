package com.brilano.book.readerengine.parser.css;

import java.util.Locale;

/**
 * The CSS colour keywords the reader's styles may name.
 */
enum Colors {
    BLACK(0xff000000), SILVER(0xffc0c0c0), GRAY(0xff808080), WHITE(0xffffffff), MAROON(0xff800000),
    RED(0xffff0000), PURPLE(0xff800080), FUCHSIA(0xffff00ff), GREEN(0xff008000), LIME(0xff00ff00),
    OLIVE(0xff808000), YELLOW(0xffffff00), NAVY(0xff000080), BLUE(0xff0000ff), TEAL(0xff008080),
    AQUA(0xff00ffff), ORANGE(0xffffa500), TRANSPARENT(0x00000000);

    private final int color;

    Colors(int color) {
        this.color = color;
    }

    /** The colour named by a lower-case keyword, or null. */
    static Colors from(String name) {
        for (Colors colors : values()) {
            if (colors.name().toLowerCase(Locale.ROOT).equals(name)) {
                return colors;
            }
        }
        return null;
    }

    int color() {
        return color;
    }
}
