package com.yy.mobile.perf.collect.controllers;

import com.yy.mobile.perf.executor.PerfExecutors;

class MemoryController$MemoryMonitorTask$2 extends PerfExecutors.PerfTask {
    final MemoryController.MemoryMonitorTask task;

    MemoryController$MemoryMonitorTask$2(MemoryController.MemoryMonitorTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Checks every 30 s until an overflow is reported or the task is cancelled.
        if (!this.task.cancelled) {
            if (!this.task.checkOverflow()) {
                // After the first overflow report, no further checks are scheduled.
                this.task.getExecutor().execute(this.task.overflowCheckTask, 30000L);
            }
        }
    }
}
