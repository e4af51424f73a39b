package com.brilano.book.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing with a pattern, and ages from a birthday.
 */
public final class DateUtil {

    private static final String TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateUtil() {
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String formatTimestamp(long millis) {
        return formatDate(new Date(millis), TIMESTAMP_PATTERN);
    }

    /** Milliseconds of the date text, null for null text; text that does not fit throws. */
    public static Long parseDate(String text, String pattern) throws ParseException {
        if (text == null) {
            return null;
        }
        return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
    }

    /** Whole years since the birthday; 0 when it is missing or unreadable. */
    public static int getAge(String birthday, String pattern) {
        Calendar born = Calendar.getInstance();
        try {
            Long millis = parseDate(birthday, pattern);
            if (millis == null) {
                return 0;
            }
            born.setTimeInMillis(millis);
        } catch (ParseException e) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Math.max(age, 0);
    }
}
