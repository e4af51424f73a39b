/*
 * Package-private logging contract with five levels, each in two overloads: a format with
 * arguments, and the same plus a Throwable.
 */
package com.yy.mobile.perf.log;

/**
 * Where the perf monitor's log lines go; PerfLog holds one (AndroidLogger).
 */
interface ILog {
    void v(String tag, String format, Object... args);

    void v(String tag, Throwable t, String format, Object... args);

    void d(String tag, String format, Object... args);

    void d(String tag, Throwable t, String format, Object... args);

    void i(String tag, String format, Object... args);

    void i(String tag, Throwable t, String format, Object... args);

    void w(String tag, String format, Object... args);

    void w(String tag, Throwable t, String format, Object... args);

    void e(String tag, String format, Object... args);

    void e(String tag, Throwable t, String format, Object... args);
}
