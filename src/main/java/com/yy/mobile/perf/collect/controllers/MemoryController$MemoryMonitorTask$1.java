package com.yy.mobile.perf.collect.controllers;

import com.yy.mobile.perf.executor.PerfExecutors;

class MemoryController$MemoryMonitorTask$1 extends PerfExecutors.PerfTask {
    final MemoryController.MemoryMonitorTask task;

    MemoryController$MemoryMonitorTask$1(MemoryController.MemoryMonitorTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Each run takes one sample, and takeSample schedules the next one.
        this.task.takeSample();
    }
}
