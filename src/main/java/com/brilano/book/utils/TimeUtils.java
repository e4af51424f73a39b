/*
 * Gives the current epoch time in whole seconds and formats a seconds count as minutes and
 * seconds.
 */
package com.brilano.book.utils;

import java.util.Locale;

/**
 * Time helpers.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /** Seconds as mm:ss (minutes may exceed 59). */
    public static String formatSeconds(int seconds) {
        // 125 gives 02:05.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
