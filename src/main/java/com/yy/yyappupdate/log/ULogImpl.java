/*
 * Process-wide logger held in a single enum constant. With a LogWriter set, every message goes to
 * it and nothing is buffered. Otherwise each message is printed to logcat and appended, with a
 * timestamp, to an in-memory list. Once the list holds 50 lines, the path and the list are handed
 * to a TaskFactory task that runs on the engine.
 */
package com.yy.yyappupdate.log;

import android.util.Log;

import com.yy.yyappupdate.tasks.TaskEngine;
import com.yy.yyappupdate.tasks.TaskFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

enum ULogImpl {
    INSTANCE;

    private static final int MAX_LOG_NUM = 50;
    private static final String lOG_TAG = "AppUpdate";

    private final List<String> mLogs = new LinkedList<String>();
    private String mLogPath;
    private TaskEngine mEngine;
    private LogWriter mWriter;
    /**
     * SimpleDateFormat is not thread-safe, so this shared instance is only used while holding the
     * mLogs lock.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public void init(String logPath, LogWriter writer, TaskEngine engine) {
        mLogPath = logPath;
        mEngine = engine;
        mWriter = writer;
    }

    /**
     * Only the engine is cleared, which makes flushLog return early; the writer and the path stay
     * set.
     */
    public void unInit() {
        mEngine = null;
    }

    public void log(int priority, String format, Object... args) {
        if (mWriter != null) {
            mWriter.log(priority, format, args);
        } else {
            // format message
            String msg = format;
            // Formatting only when arguments exist keeps a bare message containing a literal '%'
            // from being parsed as a format.
            if (args.length > 0) {
                msg = String.format(format, args);
            }

            // out message
            Log.println(priority, lOG_TAG, msg);

            saveLogs(msg);

            tryFlushLog();
        }
    }

    public void flushLog() {
        // ignore flush log when cannot log to file
        if (mWriter != null || mLogs.isEmpty() || mEngine == null) {
            return;
        }

        // copy logs
        synchronized (mLogs) {
            Runnable cdnTask = TaskFactory.createCdnTask(mLogPath, mLogs);
            mEngine.executeTask(cdnTask);
        }
    }

    private void saveLogs(String msg) {
        synchronized (mLogs) {
            String timeStamp = mDateFormat.format(new Date());
            String formattedMsg = String.format("%s %s", timeStamp, msg);
            mLogs.add(formattedMsg);
        }
    }

    private void tryFlushLog() {
        if (mLogs.size() >= MAX_LOG_NUM) {
            flushLog();
        }
    }
}
