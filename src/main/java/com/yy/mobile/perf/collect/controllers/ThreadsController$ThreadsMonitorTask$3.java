package com.yy.mobile.perf.collect.controllers;

import com.yy.mobile.perf.executor.PerfExecutors;

import java.util.HashMap;

class ThreadsController$ThreadsMonitorTask$3 extends PerfExecutors.PerfTask {
    final ThreadsController.ThreadsMonitorTask task;

    ThreadsController$ThreadsMonitorTask$3(ThreadsController.ThreadsMonitorTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!this.task.cancelled) {
            ThreadsController.ThreadsMonitorTask.ThreadsSnapshot snapshot = ThreadsController.ThreadsMonitorTask.readSample();
            HashMap<String, String> map = null;
            if (snapshot != null) {
                map = new HashMap<String, String>();
                map.put("num", String.valueOf(snapshot.totalNum));
                map.put("dnum", String.valueOf(snapshot.dalvikNum));
                map.put("nnum", String.valueOf(snapshot.nativeNum));
                // 与上一次快照的差值
                if (this.task.lastSample != null) {
                    map.put("numa", String.valueOf(snapshot.totalNum - this.task.lastSample.totalNum));
                    map.put("dnuma", String.valueOf(snapshot.dalvikNum - this.task.lastSample.dalvikNum));
                    map.put("nnuma", String.valueOf(snapshot.nativeNum - this.task.lastSample.nativeNum));
                }
            }

            // Cancellation is checked again before reporting.
            if (this.task.monitorListener != null && !this.task.cancelled) {
                this.task.monitorListener.onTaskEnded(this.task.perfType, this.task.business, map);
            }

        }
    }
}
