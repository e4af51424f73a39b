/*
 * Stand-in for the revenue SDK base (package absent, outside code): the SDK's log, written to android.util.Log. A trailing
 * Throwable among the arguments is logged with its stack.
 */
package com.yy.mobile.framework.revenuesdk.baseapi.log;

import android.util.Log;

public final class RevenueLog {
    private RevenueLog() {
    }

    static String format(String msg, Object... args) {
        try {
            return args == null || args.length == 0 ? msg : String.format(msg, args);
        } catch (Exception e) {
            return msg;
        }
    }

    static Throwable thrown(Object... args) {
        return args != null && args.length > 0 && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
    }

    public static void info(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void log(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void warn(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args), thrown(args));
    }

    public static void error(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args), thrown(args));
    }
}
