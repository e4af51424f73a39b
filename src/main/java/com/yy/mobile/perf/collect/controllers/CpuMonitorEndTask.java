/*
 * Finishes a CPU monitor: takes a second snapshot, computes the busy percentage since the
 * CpuStartTask baseline, and sends it as usp to the monitor listener.
 */
package com.yy.mobile.perf.collect.controllers;

import com.yy.mobile.perf.executor.TaskExecutor;

import java.util.HashMap;

class CpuMonitorEndTask extends TaskExecutor.Task {

    CpuController.CpuMonitorTask task;

    @Override
    public void run() {
        if (task.cancelled) {
            return;
        }
        int usp = -1;
        HashMap<String, String> performanceData = null;
        CpuController.CpuMonitorTask.CpuSnapshot newSnapshot = task.readCpuSnapshot();
        if (task.snapshot != null && newSnapshot != null) {
            // Equal totals would divide by zero, so usp stays -1.
            if (task.snapshot.totalJiffies > 0 && newSnapshot.totalJiffies > 0 && newSnapshot.totalJiffies != task.snapshot.totalJiffies) {
                // Example: baseline total 1000 idle 800, new total 1200 idle 900; busy rose from
                // 200 to 300, so usp = 100 * 100 / 200 = 50.
                usp = (int) ((
                        (newSnapshot.totalJiffies - newSnapshot.idleJiffies)
                                - ((task.snapshot.totalJiffies - task.snapshot.idleJiffies)))
                        * 100 / (newSnapshot.totalJiffies - task.snapshot.totalJiffies)
                );
            }
            performanceData = new HashMap<String, String>(5);
            performanceData.put("usp", String.valueOf(usp));
        }
        // Checked again because cancellation may arrive during the read.
        if (task.monitorListener != null && !task.cancelled) {
            task.monitorListener.onTaskEnded(task.perfType,
                    task.business, performanceData);
        }
    }
}
