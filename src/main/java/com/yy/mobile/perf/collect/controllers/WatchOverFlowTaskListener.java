/*
 * Hands a watch overflow result to the controller's notifyOverFlow, which also clears its current
 * task; controller must be set before use.
 */
package com.yy.mobile.perf.collect.controllers;

import java.util.HashMap;

class WatchOverFlowTaskListener implements AbstractMonitorTask.IWatchOverFlowListener {
        AbstractPerfController controller;

        @Override
        public void onWatchOverFlowEnded(String perfType,
                                         HashMap<String, String> zenneLioConfig, HashMap<String, String> perfStats) {
            controller.notifyOverFlow(perfType, zenneLioConfig, perfStats);
        }
    }
