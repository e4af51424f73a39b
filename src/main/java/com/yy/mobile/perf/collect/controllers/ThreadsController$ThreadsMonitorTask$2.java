package com.yy.mobile.perf.collect.controllers;

import com.yy.mobile.perf.executor.PerfExecutors;

class ThreadsController$ThreadsMonitorTask$2 extends PerfExecutors.PerfTask {
    final ThreadsController.ThreadsMonitorTask task;

    ThreadsController$ThreadsMonitorTask$2(ThreadsController.ThreadsMonitorTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Stores the baseline that the periodic report subtracts to compute deltas.
        this.task.lastSample = ThreadsController.ThreadsMonitorTask.readSample();
    }
}
