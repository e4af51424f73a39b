package com.brilano.book.text;

import android.text.TextPaint;

/**
 * Char classes and widths the reader's layout measures text with.
 */
public final class TextMeasureUtils {

    private TextMeasureUtils() {
    }

    /** East Asian wide chars: they all take one full-width cell. */
    public static boolean isWideChar(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HIRAGANA
                || block == Character.UnicodeBlock.KATAKANA
                || block == Character.UnicodeBlock.HANGUL_SYLLABLES
                || (c >= '\uff01' && c <= '\uff60')
                || (c >= '\uffe0' && c <= '\uffe6');
    }

    /** White space that CSS collapses; the ideographic space is kept. */
    public static boolean isCollapsibleSpace(char c) {
        return c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f';
    }

    public static int measureWidth(TextPaint paint, char c) {
        return (int) Math.ceil(paint.measureText(String.valueOf(c)));
    }
}
