/*
 * Stand-in for the revenue SDK base (package absent, outside code): the SDK's log under another name, through RevenueLog.
 */
package com.yy.mobile.framework.revenuesdk.baseapi.log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void info(String tag, String msg, Object... args) {
        RevenueLog.info(tag, msg, args);
    }

    public static void warn(String tag, String msg, Object... args) {
        RevenueLog.warn(tag, msg, args);
    }

    public static void error(String tag, String msg, Object... args) {
        RevenueLog.error(tag, msg, args);
    }
}
