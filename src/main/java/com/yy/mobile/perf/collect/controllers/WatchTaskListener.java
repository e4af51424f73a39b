/*
 * Hands a finished watch result unchanged to the controller's notifyWatchEnded; the controller
 * field must be set before the first callback.
 */
package com.yy.mobile.perf.collect.controllers;

import java.util.HashMap;

class WatchTaskListener implements AbstractMonitorTask.IWatchListener {
        AbstractPerfController controller;

        @Override
        public void onWatchEnded(String perfType,
                                 HashMap<String, String> zenneLioConfig, HashMap<String, String> perfStats) {
            controller.notifyWatchEnded(perfType, zenneLioConfig, perfStats);
        }
    }
