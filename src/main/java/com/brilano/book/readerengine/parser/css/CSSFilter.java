package com.brilano.book.readerengine.parser.css;

import android.content.res.Resources;

/**
 * Turns resolved CSS values into the reader's: lengths are scaled by the font level a node sits at.
 */
public class CSSFilter {

    /** Pixels per CSS inch on this screen. */
    public static float unitScale = Resources.getSystem().getDisplayMetrics().densityDpi;

    /** The CSS absolute font sizes in pixels, ascending; [0] is the smallest font size the reader allows. */
    public static final int[] FONT_SIZES = {9, 10, 13, 16, 18, 24, 32};

    /** FONT_SIZES index of "medium", the size of font level 0. */
    private static final int MEDIUM = 3;

    public abstract static class FloatFilter {
        public abstract float filter(float target);
    }

    /** Scales a length by the ratio of the font size at level to the medium size. */
    public float scaleForFontLevel(float target, int level) {
        int index = Math.max(0, Math.min(FONT_SIZES.length - 1, MEDIUM + level));
        return target * FONT_SIZES[index] / FONT_SIZES[MEDIUM];
    }

    public Object apply(CSS.CSSProperty property, Object value) {
        return value;
    }
}
