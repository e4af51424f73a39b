/*
 * Stores the baseline CPU snapshot that CpuMonitorEndTask later subtracts from.
 */
package com.yy.mobile.perf.collect.controllers;

import com.yy.mobile.perf.executor.TaskExecutor;

class CpuStartTask extends TaskExecutor.Task {

    CpuController.CpuMonitorTask task;

    @Override
    public void run() {
        task.snapshot = task.readCpuSnapshot();
    }

}
