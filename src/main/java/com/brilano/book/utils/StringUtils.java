package com.brilano.book.utils;

import android.text.TextUtils;

/**
 * String checks and lenient number parsing (a missing or malformed number reads as 0).
 */
public final class StringUtils {

    private static final String PHONE_NUMBER = "^1\\d{10}$";
    private static final String VERIFY_CODE = "^\\d{4,6}$";

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String text) {
        return text != null && text.matches(PHONE_NUMBER);
    }

    /** An SMS verification code: 4 to 6 digits. */
    public static boolean isVerifyCode(String text) {
        return text != null && text.matches(VERIFY_CODE);
    }

    public static int toInt(String text) {
        long value = safeParseLong(text);
        return value > Integer.MAX_VALUE || value < Integer.MIN_VALUE ? 0 : (int) value;
    }

    public static long safeParseLong(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The number a string holds, fractions included. */
    public static float toNumber(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
