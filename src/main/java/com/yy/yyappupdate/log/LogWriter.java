package com.yy.yyappupdate.log;

/**
 * Takes the update library's log lines instead of logcat and the log file.
 */
public interface LogWriter {

    void log(int priority, String format, Object... args);
}
