/*
 * Base for per-metric controllers that relays task outcomes to one ICollectListener, tagging each
 * with the controller's own perfType. The task listener adapters call the notify methods, and each
 * does nothing while listener is null.
 */
package com.yy.mobile.perf.collect.controllers;

import java.util.HashMap;

public abstract class AbstractPerfController {

    public interface ICollectListener {
        public void onMonitorStarted(String perfType, String bussiness, HashMap<String, String> zenneLioConfig);
        public void onMonitorCancled(String perfType, String bussiness, HashMap<String, String> zenneLioConfig);
        public void onMonitorEnded(String perfType, String bussiness, HashMap<String, String> zenneLioConfig, HashMap<String, String> perfStats);
        public void onWatchEnded(String perfType, String bussiness, HashMap<String, String> zenneLioConfig, HashMap<String, String> perfStats);
        public void onOverFlowCatched(String perfType, HashMap<String, String> zenneLioConfig, HashMap<String, String> perfStats);
    }

    protected ICollectListener listener;
    protected String perfType;
    protected AbstractMonitorTask monitorTask;

    /**
     * The perfType parameter, which the adapters fill from the task's perfType, goes into the
     * listener's bussiness argument; perfStats is not forwarded on cancel.
     */
    public void notifyCancelled(String perfType, HashMap<String, String> zenneLioConfig, HashMap<String, String> perfStats) {
        if (listener != null) {
            listener.onMonitorCancled(this.perfType, perfType, zenneLioConfig);
        }
    }

    public void notifyEnded(String perfType, HashMap<String, String> zenneLioConfig, HashMap<String, String> perfStats) {
        if (listener != null) {
            listener.onMonitorEnded(this.perfType, perfType, zenneLioConfig, perfStats);
        }
    }

    public void notifyWatchEnded(String perfType, HashMap<String, String> zenneLioConfig, HashMap<String, String> perfStats) {
        if (listener != null) {
            listener.onWatchEnded(this.perfType, perfType, zenneLioConfig, perfStats);
        }
    }


    public void notifyOverFlow(String perfType, HashMap<String, String> zenneLioConfig, HashMap<String, String> perfStats) {
        // Clears the current task before notifying, so an overflow leaves the controller without a
        // task.
        monitorTask = null;
        if (listener != null) {
            listener.onOverFlowCatched(this.perfType, zenneLioConfig, perfStats);
        }
    }

}
