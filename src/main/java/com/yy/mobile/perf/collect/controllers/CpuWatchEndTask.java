/*
 * Finishes a CPU watch from one snapshot, so usp is the busy share of all counted time rather than
 * of an interval, sent to the watch listener.
 */
package com.yy.mobile.perf.collect.controllers;

import com.yy.mobile.perf.executor.TaskExecutor;

import java.util.HashMap;

class CpuWatchEndTask extends TaskExecutor.Task {

    CpuController.CpuMonitorTask task;

    @Override
    public void run() {
        HashMap<String, String> performanceData = null;
        CpuController.CpuMonitorTask.CpuSnapshot newSnapshot = task.readCpuSnapshot();
        // A null snapshot still reaches the watch listener, with null stats.
        if (newSnapshot == null) {
            if (task.watchListener != null) {
                task.watchListener.onWatchEnded(task.perfType,
                        task.business, null);
            }
            return;
        }

        int usp = -1;
        if (newSnapshot.totalJiffies > 0) {
            // Example: total 10000, idle 7500 gives 2500 * 100 / 10000 = 25.
            usp = (int) ((long) (newSnapshot.totalJiffies - newSnapshot.idleJiffies) * 100 / newSnapshot.totalJiffies);
        }

        performanceData = new HashMap<String, String>(5);
        performanceData.put("usp", String.valueOf(usp));
        if (task.watchListener != null) {
            task.watchListener.onWatchEnded(task.perfType,
                    task.business, performanceData);
        }
    }
}
