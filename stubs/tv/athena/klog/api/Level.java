package tv.athena.klog.api;

import android.util.Log;

/** Stand-in for the maker's logging library (tv.athena.klog.api.Level): the log levels. */
public enum Level {
    V(Log.VERBOSE), D(Log.DEBUG), I(Log.INFO), W(Log.WARN), E(Log.ERROR);

    final int priority;

    Level(int priority) {
        this.priority = priority;
    }
}
