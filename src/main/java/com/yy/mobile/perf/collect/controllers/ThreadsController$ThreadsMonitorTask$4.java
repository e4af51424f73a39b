package com.yy.mobile.perf.collect.controllers;

import com.yy.mobile.perf.executor.PerfExecutors;

import java.util.HashMap;

/**
 * 观察结束时上报当前的线程信息
 */
class ThreadsController$ThreadsMonitorTask$4 extends PerfExecutors.PerfTask {
    final ThreadsController.ThreadsMonitorTask task;

    ThreadsController$ThreadsMonitorTask$4(ThreadsController.ThreadsMonitorTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // readSample never returns null, so the non-null branch is the one that runs.
        ThreadsController.ThreadsMonitorTask.ThreadsSnapshot snapshot = ThreadsController.ThreadsMonitorTask.readSample();
        if (snapshot == null) {
            if (this.task.watchListener != null) {
                this.task.watchListener.onWatchEnded(this.task.perfType, this.task.business, null);
            }

        } else {
            // Only the current counts are reported here, with no deltas against the baseline.
            HashMap<String, String> map = new HashMap<String, String>(5);
            map.put("num", String.valueOf(snapshot.totalNum));
            map.put("dnum", String.valueOf(snapshot.dalvikNum));
            map.put("nnum", String.valueOf(snapshot.nativeNum));
            if (this.task.watchListener != null) {
                this.task.watchListener.onWatchEnded(this.task.perfType, this.task.business, map);
            }

        }
    }
}
