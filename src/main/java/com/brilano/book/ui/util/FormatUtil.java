/*
 * Turns counts, scores, timestamps and durations into display strings. Large counts are scaled
 * into units of 10^4 or 10^8 and printed through one shared pattern with at most one decimal
 * place.
 */
package com.brilano.book.ui.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtil {
    private static DecimalFormat decimalFormat = new DecimalFormat("#0.#");

    public static String formatDateTime(long millisecond) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(millisecond));
    }

    public static String formatCount(long count) {
        // Example: 150000000 / 1e8 = 1.5 prints "1.5"; 123456 falls to the next branch, where
        // 12.3456 prints "12.3". Values of 9999 or less, negatives included, print as plain
        // integers.
        if (count > 99999999) {
            return decimalFormat.format(count/(100000000f));
        } else if (count > 9999) {
            return decimalFormat.format(Math.round(count) / 10000f);
        } else {
            return count + "";
        }
    }

    public static String formatCountWithUnit(long count) {
        if (count > 99999999) {
            return decimalFormat.format(count/(100000000f)) + "亿";
        } else if (count > 9999) {
            return decimalFormat.format(Math.round(count) / 10000f) + "万";
        } else {
            return count + "";
        }
    }

    public static String formatScore(int score) {
        // score holds tenths: 85 prints "8.5分".
        return String.format(Locale.CHINA, "%.1f分", score / 10f);
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    public static int millisToMinutes(long millis) {
        // Truncates toward zero: 119999 ms gives 1.
        return (int) (millis / 1000 / 60);
    }

    public static int secondsToMinutes(long seconds) {
        return (int) (seconds / 60);
    }
}
