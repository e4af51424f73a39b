package com.yy.mobile.perf.collect.controllers;

import com.yy.mobile.perf.executor.PerfExecutors;

import java.util.HashMap;

class MemoryController$MemoryMonitorTask$4 extends PerfExecutors.PerfTask {
    final MemoryController.MemoryMonitorTask task;

    MemoryController$MemoryMonitorTask$4(MemoryController.MemoryMonitorTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        HashMap<String, String> map = null;
        // A single fresh reading with no averaging.
        MemoryController.MemoryMonitorTask.MemorySnapshot snapshot = this.task.currentSample();
        // If the read fails, the watch listener is still called with a null map.
        if (snapshot != null) {
            int totalPss = 0 + snapshot.totalPss;
            int nativePss = 0 + snapshot.nativePss;
            int dalvikPss = 0 + snapshot.dalvikPss;
            map = new HashMap<String, String>();
            map.put("num", String.valueOf(totalPss));
            map.put("nnum", String.valueOf(nativePss));
            map.put("dnum", String.valueOf(dalvikPss));
        }

        if (this.task.watchListener != null) {
            this.task.watchListener.onWatchEnded(this.task.perfType, this.task.business, map);
        }

    }
}
