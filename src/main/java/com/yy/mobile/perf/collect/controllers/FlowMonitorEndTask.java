/*
 * Finishes a traffic monitor by reading a new snapshot and sending the byte deltas since the
 * FlowStartTask baseline, as tlbytes, rxbytes and txbytes, to the monitor listener.
 */
package com.yy.mobile.perf.collect.controllers;

import com.yy.mobile.perf.executor.TaskExecutor;

import java.util.HashMap;

class FlowMonitorEndTask extends TaskExecutor.Task {

    FlowController.FlowMonitorTask task;

    @Override
    public void run() {
        if (task.cancelled) {
            return;
        }

        long totalbytes = -1;
        long txBytes = -1;
        long rxBytes = -1;

        HashMap<String, String> performanceData = null;
        // Without a baseline no new snapshot is read and null stats are sent.
        if (task.snapshot != null) {
            FlowController.FlowMonitorTask.FlowSnapshot newSnapshot = task.readFlowSnapshot();
            // Example: baseline tx 1000 rx 4000, new tx 1500 rx 6000 gives total 2500, tx 500, rx
            // 2000.
            totalbytes = newSnapshot.rxBytes + newSnapshot.txBytes - (task.snapshot.txBytes + task.snapshot.rxBytes);
            txBytes = newSnapshot.txBytes - task.snapshot.txBytes;
            rxBytes = newSnapshot.rxBytes - task.snapshot.rxBytes;
            // A negative total gives null stats; tx or rx alone may be negative while the total is
            // not.
            if (totalbytes >= 0) {
                performanceData = new HashMap<String, String>(5);
                performanceData.put("tlbytes", String.valueOf(totalbytes));
                performanceData.put("rxbytes", String.valueOf(rxBytes));
                performanceData.put("txbytes", String.valueOf(txBytes));
            }
        }
        if (task.monitorListener != null && !task.cancelled) {
            task.monitorListener.onTaskEnded(task.perfType,
                    task.business, performanceData);
        }

    }
}
