package com.yy.mobile.perf.collect.controllers;

import com.yy.mobile.perf.executor.PerfExecutors;

import java.util.HashMap;
import java.util.Iterator;

class MemoryController$MemoryMonitorTask$3 extends PerfExecutors.PerfTask {
    final MemoryController.MemoryMonitorTask task;

    MemoryController$MemoryMonitorTask$3(MemoryController.MemoryMonitorTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!this.task.cancelled) {
            HashMap<String, String> map = null;
            // With no samples the map stays null, and the listener still receives that null.
            if (this.task.samples != null && this.task.samples.size() > 0) {
                Iterator<MemoryController.MemoryMonitorTask.MemorySnapshot> iterator = this.task.samples.iterator();
                int totalSum = 0;
                int nativeSum = 0;
                int dalvikSum = 0;

                while(iterator.hasNext()) {
                    MemoryController.MemoryMonitorTask.MemorySnapshot snapshot = iterator.next();
                    totalSum += snapshot.totalPss;
                    nativeSum += snapshot.nativePss;
                    dalvikSum += snapshot.dalvikPss;
                }

                // 上报所有采样的平均值
                map = new HashMap<String, String>();
                // Integer averages: totals of 250 and 251 over 2 samples report 250.
                map.put("num", String.valueOf(totalSum / this.task.samples.size()));
                map.put("nnum", String.valueOf(nativeSum / this.task.samples.size()));
                map.put("dnum", String.valueOf(dalvikSum / this.task.samples.size()));
            }

            // Cancellation is checked again here in case it happened while averaging.
            if (this.task.monitorListener != null && !this.task.cancelled) {
                this.task.monitorListener.onTaskEnded(this.task.perfType, this.task.business, map);
            }

        }
    }
}
