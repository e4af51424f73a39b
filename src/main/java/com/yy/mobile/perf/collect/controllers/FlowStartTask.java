/*
 * Stores the baseline traffic snapshot that FlowMonitorEndTask later subtracts from.
 */
package com.yy.mobile.perf.collect.controllers;

import com.yy.mobile.perf.executor.TaskExecutor;

class FlowStartTask extends TaskExecutor.Task {

    FlowController.FlowMonitorTask task;

    @Override
    public void run() {
        task.snapshot = task.readFlowSnapshot();
    }

}
