package tv.athena.klog.api;

import android.util.Log;

import kotlin.jvm.functions.Function0;

/**
 * Stand-in for the maker's logging library (tv.athena.klog): writes every line to android.util.Log.
 * The callers use several names per level; each level ends in one method here.
 */
public final class KLog {

    private static volatile int minPriority = Log.VERBOSE;
    private static volatile boolean logcat = true;

    private KLog() {
    }

    /** Set by ILogService's config: lines below {@code level} are dropped, and all when logcat is off. */
    static void configure(Level level, boolean toLogcat) {
        minPriority = level.priority;
        logcat = toLogcat;
    }

    private static void write(int priority, String tag, String msg, Throwable t, Object... args) {
        if (!logcat || priority < minPriority) {
            return;
        }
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

    private static String text(Function0<?> message) {
        return String.valueOf(message.invoke());
    }

    // lazy messages
    public static void v(String tag, Function0<?> message) { write(Log.VERBOSE, tag, text(message), null); }
    public static void d(String tag, Function0<?> message) { write(Log.DEBUG, tag, text(message), null); }
    public static void i(String tag, Function0<?> message) { write(Log.INFO, tag, text(message), null); }
    public static void w(String tag, Function0<?> message) { write(Log.WARN, tag, text(message), null); }
    public static void e(String tag, Function0<?> message, Throwable t) { write(Log.ERROR, tag, text(message), t); }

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
