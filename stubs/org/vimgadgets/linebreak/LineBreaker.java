/*
 * Stand-in for FBReader's native line breaker (org.vimgadgets.linebreak, libunibreak over JNI), which
 * no registry serves: the same break codes, computed with the JDK's line BreakIterator.
 */
package org.vimgadgets.linebreak;

import android.content.Context;

import java.text.BreakIterator;
import java.util.Locale;

public final class LineBreaker {

    public static final byte MUSTBREAK = 0;
    public static final byte ALLOWBREAK = 1;
    public static final byte NOBREAK = 2;
    public static final byte INSIDEACHAR = 3;

    private final Locale locale;

    public LineBreaker(Context context, String lang) {
        locale = new Locale(lang);
    }

    /** Writes for each char of data[offset, offset + length) whether a line may end after it. */
    public void setLineBreaks(char[] data, int offset, int length, byte[] breaks) {
        BreakIterator iterator = BreakIterator.getLineInstance(locale);
        iterator.setText(new String(data, offset, length));
        for (int i = 0; i < length; i++) {
            breaks[i] = NOBREAK;
        }
        for (int end = iterator.next(); end != BreakIterator.DONE; end = iterator.next()) {
            if (end > 0) {
                breaks[end - 1] = ALLOWBREAK;
            }
        }
        for (int i = 0; i < length; i++) {
            char c = data[offset + i];
            if (c == '\n' || c == '\r' || c == '\u2028' || c == '\u2029') {
                breaks[i] = MUSTBREAK;
            } else if (Character.isHighSurrogate(c) && i + 1 < length) {
                breaks[i] = INSIDEACHAR;
            }
        }
        if (length > 0) {
            breaks[length - 1] = MUSTBREAK;
        }
    }
}
