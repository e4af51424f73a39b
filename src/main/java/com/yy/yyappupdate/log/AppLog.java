/*
 * Static entry points that forward every call to the ULogImpl singleton, so all callers share one
 * log buffer and one configuration. Calling init supplies the log directory, an optional writer
 * and the engine; after release, buffered lines are no longer flushed.
 */
package com.yy.yyappupdate.log;

import android.util.Log;

import com.yy.yyappupdate.tasks.TaskEngine;

public final class AppLog {

    public static void logInfo(String format, Object... args) {
        ULogImpl.INSTANCE.log(Log.INFO, format, args);
    }

    public static void logWarn(String format, Object... args) {
        ULogImpl.INSTANCE.log(Log.WARN, format, args);
    }

    public static void logError(String format, Object... args) {
        ULogImpl.INSTANCE.log(Log.ERROR, format, args);
    }

    public static void init(String logPath, LogWriter writer, TaskEngine engine) {
        ULogImpl.INSTANCE.init(logPath, writer, engine);
    }

    public static void release() {
        ULogImpl.INSTANCE.unInit();
    }

    public static void flush() {
        ULogImpl.INSTANCE.flushLog();
    }
}
