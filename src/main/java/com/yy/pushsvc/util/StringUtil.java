/*
 * Null-or-empty string check, and a throwable's stack trace as text via Android's Log.
 */
package com.yy.pushsvc.util;

import android.util.Log;

public class StringUtil {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static String exception2String(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
