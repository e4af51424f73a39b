package com.brilano.book.utils;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * Search-keyword highlighting, and a throttle for repeated taps.
 */
public final class TextFormatUtils {

    private static final int HIGHLIGHT_COLOR = Color.parseColor("#FF6A3D");
    private static long lastAcceptedAt = -1;

    private TextFormatUtils() {
    }

    /** The text with every occurrence of keyword (ignoring case) coloured; null text gives "". */
    public static CharSequence highlightText(String keyword, String text) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        if (TextUtils.isEmpty(keyword)) {
            return spannable;
        }
        String lowerText = text.toLowerCase();
        String lowerKeyword = keyword.toLowerCase();
        int start = lowerText.indexOf(lowerKeyword);
        while (start >= 0) {
            int end = start + lowerKeyword.length();
            spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = lowerText.indexOf(lowerKeyword, end);
        }
        return spannable;
    }

    /**
     * True when the previous accepted call was less than intervalMillis ago; otherwise this call is
     * accepted and the interval starts again.
     */
    public static synchronized boolean isThrottled(long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        if (lastAcceptedAt >= 0 && now - lastAcceptedAt < intervalMillis) {
            return true;
        }
        lastAcceptedAt = now;
        return false;
    }
}
