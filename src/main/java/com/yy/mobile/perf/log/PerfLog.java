/*
 * Static logging facade that formats the caller's message once and forwards it to one shared ILog,
 * an AndroidLogger created when the class loads. The finished text is passed under the fixed
 * format "%s", so a '%' inside it, for example "100%", is not parsed a second time by the logger.
 */
package com.yy.mobile.perf.log;

public class PerfLog {
    private static ILog logger = new AndroidLogger();

    private PerfLog() {
    }

    public static void debug(String tag, String format, Object... args) {
        logger.d(tag, "%s", String.format(format, args));
    }

    public static void debugWithThrowable(String tag, Throwable t, String format, Object... args) {
        logger.d(tag, t, "%s", String.format(format, args));
    }

    public static void info(String tag, String format, Object... args) {
        logger.i(tag, "%s", String.format(format, args));
    }

    public static void warn(String tag, String format, Object... args) {
        logger.w(tag, "%s", String.format(format, args));
    }

    public static void error(String tag, String format, Object... args) {
        logger.e(tag, "%s", String.format(format, args));
    }

    public static void errorWithThrowable(String tag, Throwable t, String format, Object... args) {
        logger.e(tag, t, "%s", String.format(format, args));
    }
}
