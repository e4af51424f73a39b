/*
 * Base state for one collection task: a cancellation flag, the perf type, the config map passed
 * back to listeners, and listeners for monitor, watch and overflow outcomes. End tasks read these
 * fields and call the matching listener, which controllers adapt through MonitorTaskListener,
 * WatchTaskListener and WatchOverFlowTaskListener.
 */
package com.yy.mobile.perf.collect.controllers;

import java.util.HashMap;

abstract class AbstractMonitorTask {

    public interface IMonitorListener {
        public void onTaskEnded(String perfType,
                                HashMap<String, String> zenneLioConfig, HashMap<String, String> perfStats);

        public void onTaskCancled(String perfType,
                                  HashMap<String, String> zenneLioConfig, HashMap<String, String> perfStats);
    }

    public interface IWatchListener {
        public void onWatchEnded(String perfType,
                                 HashMap<String, String> zenneLioConfig, HashMap<String, String> perfStats);
    }

    public interface IWatchOverFlowListener {
        public void onWatchOverFlowEnded(String perfType,
                                         HashMap<String, String> zenneLioConfig, HashMap<String, String> perfStats);
    }

    /**
     * volatile so a cancel set on another thread is seen by running tasks, which check it while
     * reading and before notifying.
     */
    protected volatile boolean cancelled;
    /**
     * Passed to listeners as their zenneLioConfig argument.
     */
    protected HashMap<String, String> business;
    public String perfType;

    protected IMonitorListener monitorListener;
    protected IWatchListener watchListener;
    protected IWatchOverFlowListener watchOverFlowListener;

    /** Whether the last reading passed the task's limit; a task with no limit never does. */
    public boolean checkOverflow() {
        return false;
    }
}
