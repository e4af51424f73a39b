package tv.athena.klog.api;

import android.util.Log;

/**
 * Stand-in for the maker's logging library (tv.athena.klog): writes every line to android.util.Log.
 * The callers use several names per level; each level ends in one method here.
 */
public final class KLog {

    private KLog() {
    }

    private static void write(int priority, String tag, String msg, Throwable t, Object... args) {
        String text = msg == null ? "null" : msg;
        if (args != null && args.length > 0) {
            try {
                text = String.format(text, args);
            } catch (RuntimeException ignored) {
                // a message that is no format string is logged as written
            }
        }
        if (t != null) {
            text = text + '\n' + Log.getStackTraceString(t);
        }
        Log.println(priority, tag == null ? "KLog" : tag, text);
    }

    // verbose
    public static void v(String tag, String msg, Object... args) { write(Log.VERBOSE, tag, msg, null, args); }
    public static void verbose(String tag, String msg, Object... args) { write(Log.VERBOSE, tag, msg, null, args); }

    // debug
    public static void d(String tag, String msg, Object... args) { write(Log.DEBUG, tag, msg, null, args); }
    public static void debug(String tag, String msg, Object... args) { write(Log.DEBUG, tag, msg, null, args); }
    public static void c(String tag, String msg, Object... args) { write(Log.DEBUG, tag, msg, null, args); }

    // info
    public static void i(String tag, String msg, Object... args) { write(Log.INFO, tag, msg, null, args); }
    public static void info(String tag, String msg, Object... args) { write(Log.INFO, tag, msg, null, args); }
    public static void b(String tag, String msg, Object... args) { write(Log.INFO, tag, msg, null, args); }
    public static void log(String tag, String msg, Object... args) { write(Log.INFO, tag, msg, null, args); }
    public static void logFormat(String tag, String format, Object... args) { write(Log.INFO, tag, format, null, args); }

    // warn
    public static void w(String tag, String msg, Object... args) { write(Log.WARN, tag, msg, null, args); }
    public static void w(String tag, String msg, Throwable t, Object... args) { write(Log.WARN, tag, msg, t, args); }
    public static void warn(String tag, String msg, Object... args) { write(Log.WARN, tag, msg, null, args); }
    public static void warn(String tag, String msg, Throwable t, Object... args) { write(Log.WARN, tag, msg, t, args); }

    // error
    public static void e(String tag, String msg, Object... args) { write(Log.ERROR, tag, msg, null, args); }
    public static void e(String tag, String msg, Throwable t, Object... args) { write(Log.ERROR, tag, msg, t, args); }
    public static void error(String tag, String msg, Object... args) { write(Log.ERROR, tag, msg, null, args); }
    public static void error(String tag, String msg, Throwable t, Object... args) { write(Log.ERROR, tag, msg, t, args); }
    public static void a(String tag, String msg, Object... args) { write(Log.ERROR, tag, msg, null, args); }
    public static void a(String tag, String msg, Throwable t, Object... args) { write(Log.ERROR, tag, msg, t, args); }
    public static void exception(String tag, String msg, Throwable t, Object... args) { write(Log.ERROR, tag, msg, t, args); }
    public static void errorWithCause(String tag, String msg, Throwable t, Object... args) { write(Log.ERROR, tag, msg, t, args); }
    public static void errorWithThrowable(String tag, String msg, Throwable t, Object... args) { write(Log.ERROR, tag, msg, t, args); }
}
