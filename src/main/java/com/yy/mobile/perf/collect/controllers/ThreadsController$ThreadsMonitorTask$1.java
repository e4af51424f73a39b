package com.yy.mobile.perf.collect.controllers;

import com.yy.mobile.perf.executor.PerfExecutors;

class ThreadsController$ThreadsMonitorTask$1 extends PerfExecutors.PerfTask {
    final ThreadsController.ThreadsMonitorTask task;

    ThreadsController$ThreadsMonitorTask$1(ThreadsController.ThreadsMonitorTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!this.task.cancelled) {
            if (!this.task.checkOverflow()) {
                // Checks every 20 s until an overflow is reported or the task is cancelled.
                this.task.getExecutor().execute(this.task.checkTask, 20000L);
            }
        }
    }
}
