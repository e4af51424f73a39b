/*
 * Samples this process's memory through Debug.getMemoryInfo and reports it, in MB, to listeners
 * held by the monitor task. MemoryMonitorTask keeps a lazily created queue executor on which small
 * PerfTask wrappers run. SampleTask calls takeSample, which appends a snapshot to samples and
 * requeues itself. OverflowCheckTask polls checkOverflow until it reports an overflow or the task
 * is cancelled. MonitorEndTask averages the collected samples for monitorListener, and
 * WatchEndTask reports one fresh reading to watchListener; all of them share the monitor's samples
 * list, cancelled flag, business map and listeners.
 */
package com.yy.mobile.perf.collect.controllers;

import android.os.Build;
import android.os.Debug;

import com.yy.mobile.perf.collect.PerfUtils;
import com.yy.mobile.perf.executor.IQueueTaskExecutor;
import com.yy.mobile.perf.executor.PerfExecutors;
import com.yy.mobile.perf.log.PerfLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 内存监控和检测器
 */
class MemoryController extends AbstractPerfController {

    /**
     * Holds the state that one memory monitor shares with the PerfTask wrappers below, each of
     * which keeps a reference back to it.
     */
    static class MemoryMonitorTask extends AbstractMonitorTask {
        /**
         * 内存采样数据集合
         */
        ArrayList<MemorySnapshot> samples;
        /**
         * 单次采样任务
         */
        private PerfExecutors.PerfTask sampleTask = new SampleTask(this);
        /**
         * 超标检测任务
         */
        PerfExecutors.PerfTask overflowCheckTask;

        /**
         * 内部数据队列
         */
        private volatile IQueueTaskExecutor queueExecutor;

        /**
         * 内部数据队列，首次使用时创建
         */
        final IQueueTaskExecutor getExecutor() {
            // Created on the first call and reused afterwards, so the sampling, overflow and end
            // tasks post to one queue executor.
            if (queueExecutor == null) {
                queueExecutor = PerfExecutors.getExecutor().createAQueueExcuter();
            }
            return queueExecutor;
        }

        /**
         * 运行状态标志，为true时不再调度下一次采样
         */
        private volatile boolean running;

        /**
         * 执行一次采样，并在未停止时调度下一次采样
         */
        final void takeSample() {
            // Reads without keeping the raw MemoryInfo, so the list holds only the three MB
            // figures; a rejected reading is skipped rather than stored as zeros.
            MemorySnapshot snapshot = currentSample();
            if (snapshot != null) {
                samples.add(snapshot);
            }

            // Requeues sampleTask with a delay argument of 10000, forming a loop that runs until
            // running becomes true or the monitor is cancelled; each pass adds at most one entry
            // to samples.
            if (!running && !cancelled) {
                getExecutor().execute(sampleTask, 10000L);
            }
        }

        @Override
        public boolean checkOverflow() {
            // Without an overflow listener there is nobody to report to, so it returns false and
            // OverflowCheckTask keeps polling.
            if (watchOverFlowListener == null) {
                return false;
            }

            // Asks for the raw MemoryInfo too, because the overflow report adds its detailed stats
            // under allinfo.
            MemorySnapshot snapshot = readMemory(true);

            if (snapshot == null) {
                return false;
            }

            int defaultConfigValue = 1024;
            int currentConfigValue = 0;

            // The threshold is in MB, matching totalPss; a missing business map or a parsed value
            // of 0 or less falls back to 1024. Example: overflownum "800" with totalPss 900
            // reports an overflow, while totalPss 800 does not, as the test is strictly greater.
            if (business != null) {
                currentConfigValue = PerfUtils.parseInt(business.get("overflownum"));
                PerfUtils.parseInt(business.get("doverflownum")).intValue();
            }

            if (currentConfigValue <= 0) {
                currentConfigValue = defaultConfigValue;
            }
            if (snapshot.totalPss > currentConfigValue) {
                int originalPeakValue = snapshot.dalvikPss;

                Map<String, String> originalMap = null;
                // getMemoryStats is called only on Android M and newer, the API level that added
                // it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 仅在android M及以上版本使用
                    if (snapshot.memoryInfo != null) {
                        originalMap = snapshot.memoryInfo.getMemoryStats();
                    }
                }

                HashMap<String, String> currentMap = new HashMap<String, String>();
                currentMap.put("num", String.valueOf(snapshot.totalPss));
                currentMap.put("nnum", String.valueOf(snapshot.nativePss));
                currentMap.put("dnum", String.valueOf(snapshot.dalvikPss));
                // hprofpath is always sent as an empty string from this method.
                currentMap.put("hprofpath", String.valueOf(""));
                String _temp = null;
                // allinfo holds the getMemoryStats map text on M and newer, or the raw otherPss
                // value, not divided by 1024, on older releases; the key is left out when neither
                // yields text.
                if (snapshot.memoryInfo != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (originalMap != null) {
                            _temp = originalMap.toString();
                        }
                    } else {
                        _temp = "other: " + snapshot.memoryInfo.otherPss;
                    }
                }
                if (_temp != null && _temp.length() > 0) {
                    currentMap.put("allinfo", _temp);
                }

                if (PerfUtils.isDebuggable()) {
                    PerfLog.debug(MemoryController.class.getSimpleName(), "overflow : " + currentMap.toString());
                }

                if (watchOverFlowListener != null) {
                    watchOverFlowListener.onWatchOverFlowEnded(perfType, business, currentMap);
                }

                // Returning true stops OverflowCheckTask from requeueing, so the polling loop ends
                // after the first report.
                return true;
            }


            return false;
        }

        /**
         * Debug.getMemoryInfo fills the struct in KB; a reading with no dalvik or total PSS, or a
         * negative native PSS, gives null. Each figure is converted by integer division by 1024,
         * e.g. totalPss 153600 KB becomes 150 MB and anything under 1024 KB becomes 0. The
         * MemoryInfo object is kept on the snapshot only when isGetInfo is true.
         */
        public MemorySnapshot readMemory(boolean isGetInfo) {
            Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(memoryInfo);

            if(memoryInfo.dalvikPss<=0 || memoryInfo.getTotalPss()<=0 || memoryInfo.nativePss  < 0){
                    return null;
            }

            MemorySnapshot snapshot = new MemorySnapshot();

            //以MB为单位上报
            snapshot.dalvikPss = memoryInfo.dalvikPss / 1024;
            snapshot.totalPss = memoryInfo.getTotalPss() / 1024;
            snapshot.nativePss = memoryInfo.nativePss / 1024;
            if(PerfUtils.isDebuggable()){
                PerfLog.debug("CpuController","totalPss:"+snapshot.totalPss+" nativePss:"+snapshot.nativePss+" dalvikPss:"+snapshot.dalvikPss);
            }

            if (isGetInfo) {
                snapshot.memoryInfo = memoryInfo;
            }

            return snapshot;
        }

        /**
         * Used for the periodic and end-of-watch readings, so these snapshots never carry
         * memoryInfo.
         */
        public MemorySnapshot currentSample() {
            return readMemory(false);
        }

        /**
         * 内存快照的信息
         */
        static class MemorySnapshot {
            /**
             * native heap的内存，单位MB
             */
            int nativePss;
            /**
             * dalvik heap的内存，单位MB
             */
            int dalvikPss;
            /**
             * Debug.MemoryInfo.getTotalPss()的内存，单位MB
             */
            int totalPss;

            /**
             * Set only when readMemory is called with isGetInfo true; otherwise null.
             */
            Debug.MemoryInfo memoryInfo;

            /**
             * Private, so instances come from code inside MemoryController such as readMemory.
             */
            private MemorySnapshot() {
            }
        }

        /**
         * Bridges the executor to takeSample; the single instance held in sampleTask is
         * resubmitted on every pass.
         */
        private static class SampleTask extends PerfExecutors.PerfTask {
            final MemoryController.MemoryMonitorTask task;

            SampleTask(MemoryController.MemoryMonitorTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                this.task.takeSample();
            }
        }

        private static class OverflowCheckTask extends PerfExecutors.PerfTask {
            final MemoryController.MemoryMonitorTask task;

            OverflowCheckTask(MemoryController.MemoryMonitorTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                // Does nothing once cancelled; otherwise requeues overflowCheckTask with a delay
                // argument of 30000 after each check that finds no overflow.
                if (!this.task.cancelled) {
                    if (!this.task.checkOverflow()) {
                        this.task.getExecutor().execute(this.task.overflowCheckTask, 30000L);
                    }
                }
            }
        }

        private static class MonitorEndTask extends PerfExecutors.PerfTask {
            final MemoryController.MemoryMonitorTask task;

            MonitorEndTask(MemoryController.MemoryMonitorTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                if (!this.task.cancelled) {
                    HashMap<String, String> map = null;
                    // With no samples the listener receives a null map instead of averages.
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
                        // Averages use integer division, e.g. totalPss samples of 100, 103 and 105
                        // sum to 308 and report 102.
                        map.put("num", String.valueOf(totalSum / this.task.samples.size()));
                        map.put("nnum", String.valueOf(nativeSum / this.task.samples.size()));
                        map.put("dnum", String.valueOf(dalvikSum / this.task.samples.size()));
                    }

                    // cancelled is checked again just before the callback, so a cancel that lands
                    // during the summing still suppresses the report.
                    if (this.task.monitorListener != null && !this.task.cancelled) {
                        this.task.monitorListener.onTaskEnded(this.task.perfType, this.task.business, map);
                    }

                }
            }
        }

        private static class WatchEndTask extends PerfExecutors.PerfTask {
            final MemoryController.MemoryMonitorTask task;

            WatchEndTask(MemoryController.MemoryMonitorTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                HashMap<String, String> map = null;
                // Reports one fresh reading rather than the average of samples, and passes null
                // when readMemory rejects it.
                MemoryController.MemoryMonitorTask.MemorySnapshot snapshot = this.task.currentSample();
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
    }
}
