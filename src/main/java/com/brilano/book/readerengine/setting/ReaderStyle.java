/*
 * Holds mutable display settings, defaulting to font size 16 and line spacing 1.5. getFontSize
 * raises a stored size below CSSFilter.FONT_SIZES[0] to that minimum and writes it back, so the
 * clamp sticks.
 */
package com.brilano.book.readerengine.setting;

import com.brilano.book.readerengine.parser.css.CSSFilter;

public class ReaderStyle {
    private final int version = 1;
    private int fontSize = 16;
    private float lineSpacing = 1.5f;
    private short htmlGrid = -1;
    private short pageWidthPercent = 100;
    private String fontFamily;
    private String themeName;

    public ReaderStyle() {

    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public int getFontSize() {
        // clamp to the smallest supported font size
        if (fontSize < CSSFilter.FONT_SIZES[0]) {
            fontSize = CSSFilter.FONT_SIZES[0];
        }
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        // No clamp here; a value that is too small is corrected on the next getFontSize call.
        this.fontSize = fontSize;
    }

    public String getThemeName() {
        return this.themeName;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }
}
