/*
 * Adapts task monitor callbacks to a controller, sending ended and cancelled outcomes to
 * notifyEnded and notifyCancelled with the same arguments. The controller field must be set before
 * the first callback, or the call throws a NullPointerException.
 */
package com.yy.mobile.perf.collect.controllers;

import java.util.HashMap;

class MonitorTaskListener implements AbstractMonitorTask.IMonitorListener {
        AbstractPerfController controller;

        @Override
        public void onTaskEnded(String perfType,
                                HashMap<String, String> zenneLioConfig, HashMap<String, String> perfStats) {
            controller.notifyEnded(perfType, zenneLioConfig, perfStats);
        }

        @Override
        public void onTaskCancled(String perfType,
                                  HashMap<String, String> zenneLioConfig, HashMap<String, String> perfStats) {
            controller.notifyCancelled(perfType, zenneLioConfig, perfStats);
        }
    }
