/*
 * Receives controller callbacks through MonitorListener, logs them when the app is debuggable, and
 * reports finished monitor and watch results as metrics through HiidoSDK. A result is reported
 * only when a TaskRecord sits under its business key in monitorTasks or watchTasks; that record
 * supplies the metric code and config. Overflow callbacks go to the registered IOverFlowListener
 * unchanged. StatReporter takes one numeric field from the stats map by perf type and drops the
 * report when that field is missing or unparsable.
 */
package com.yy.mobile.perf.collect;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.perf.collect.controllers.AbstractPerfController;
import com.yy.mobile.perf.log.PerfLog;

import java.util.ArrayList;
import java.util.HashMap;

public class Collecter {

    /**
     * MonitorListener.onOverFlowCatched passes its three arguments to this callback unchanged,
     * including the controller's perf type.
     */
    public interface IOverFlowListener {
        //业务监控任务，超过阀值时回调
        public void onOverFlowCatched(String perfType, HashMap<String, String> zenneLioConfig, HashMap<String, String> perfStats);
    }

    private static class MonitorListener implements AbstractPerfController.ICollectListener {

        /**
         * volatile so a listener set on one thread is seen by the thread delivering callbacks,
         * without locking.
         */
        private volatile IOverFlowListener overFlowListener;

        private final ArrayList<AbstractPerfController> controllers = new ArrayList<AbstractPerfController>();
        /**
         * Keyed by business name; onWatchEnded reports a watch result only when a record exists
         * here.
         */
        private HashMap<String, TaskRecord> watchTasks = new HashMap<String, MonitorListener.TaskRecord>();
        private HashMap<String, TaskRecord> pendingTasks = new HashMap<String, MonitorListener.TaskRecord>();
        /**
         * Keyed by business name; onMonitorEnded reports a monitor result only when a record
         * exists here.
         */
        private HashMap<String, TaskRecord> monitorTasks = new HashMap<String, MonitorListener.TaskRecord>();

        @Override
        public void onMonitorStarted(String perfType, String bussiness, HashMap<String, String> zenneLioConfig) {
            if (PerfUtils.isDebuggable())
                PerfLog.debug("NormalCollecter", "onMonitorStarted perfType:" + perfType +
                        " bussiness:" + bussiness +
                        " zenneLioConfig:" + (zenneLioConfig != null ? zenneLioConfig.toString() : "null"));
        }

        @Override
        public void onMonitorCancled(String perfType, String bussiness, HashMap<String, String> zenneLioConfig) {
            if (PerfUtils.isDebuggable())
                PerfLog.debug("NormalCollecter", "onMonitorCancled perfType:" + perfType +
                        " bussiness:" + bussiness +
                        " zenneLioConfig:" + (zenneLioConfig != null ? zenneLioConfig.toString() : "null"));
        }

        @Override
        public void onMonitorEnded(String perfType, String bussiness, HashMap<String, String> zenneLioConfig, HashMap<String, String> perfStats) {
            if (PerfUtils.isDebuggable())
                PerfLog.debug("NormalCollecter", "onMonitorEnded perfType:" + perfType +
                        " bussiness:" + bussiness +
                        " results:" + (perfStats != null ? perfStats.toString() : "null") +
                        " zenneLioConfig:" + (zenneLioConfig != null ? zenneLioConfig.toString() : "null"));
            TaskRecord record = monitorTasks.get(bussiness);
            if (record != null) {
                // The record supplies the metric code and its config; the stats come from the
                // task.
                StatReporter.reportMonitorEnd(record.code, perfType, bussiness, zenneLioConfig, perfStats, record.config);
            }
        }

        @Override
        public void onOverFlowCatched(String perfType, HashMap<String, String> zenneLioConfig, HashMap<String, String> perfStats) {
            // Overflow results are dropped when no listener is registered.
            if (overFlowListener != null) {
                overFlowListener.onOverFlowCatched(perfType, zenneLioConfig, perfStats);
            }
        }

        @Override
        public void onWatchEnded(String perfType, String bussiness, HashMap<String, String> zenneLioConfig, HashMap<String, String> perfStats) {
            if (PerfUtils.isDebuggable())
                PerfLog.debug("NormalCollecter", "onWatchEnded perfType:" + perfType +
                        " bussiness:" + bussiness +
                        " results:" + (perfStats != null ? perfStats.toString() : "null") +
                        " zenneLioConfig:" + (zenneLioConfig != null ? zenneLioConfig.toString() : "null"));
            TaskRecord record = watchTasks.get(bussiness);
            if (record != null) {
                StatReporter.reportWatchEnd(record.code, perfType, bussiness, zenneLioConfig, perfStats, record.config);
            }
        }

        //各种统计数据上报
        private static class StatReporter {

            /**
             * Monitor and watch results take the same reporting path.
             */
            public static void reportMonitorEnd(int code, String perfType, String bussiness, HashMap<String, String> zenneLioConfig, HashMap<String, String> perfStats, HashMap<String, String> config) {
                reportStat(code, perfType, bussiness, zenneLioConfig, perfStats, config);
            }

            public static void reportWatchEnd(int code, String perfType, String bussiness, HashMap<String, String> zenneLioConfig, HashMap<String, String> perfStats, HashMap<String, String> config) {
                reportStat(code, perfType, bussiness, zenneLioConfig, perfStats, config);
            }

            /**
             * Picks one field per perf type: usp for cpu, tlbytes for flow, num for memory and
             * threads; any other type leaves dataStr null and nothing is sent. Example: perfType
             * flow with tlbytes 2048 sends 2048 under the record's code.
             */
            private static void reportStat(int code, String perfType, String bussiness, HashMap<String, String> zenneLioConfig, HashMap<String, String> perfStats, HashMap<String, String> config) {
                // Null or empty stats, as sent by an end task that had no baseline or a negative
                // delta, produce no report.
                if (perfStats == null || perfStats.size() <= 0)
                    return;

                String dataStr = null;
                if (PerfUtils.isEqual(perfType, "cpu")) {
                    dataStr = perfStats.get("usp");
                } else if (PerfUtils.isEqual(perfType, "flow")) {
                    dataStr = perfStats.get("tlbytes");
                } else if (PerfUtils.isEqual(perfType, "memory")) {
                    dataStr = perfStats.get("num");
                } else if (PerfUtils.isEqual(perfType, "threads")) {
                    dataStr = perfStats.get("num");
                }

                // -1 means no data, so a stat that is itself -1, such as usp from a CPU task whose
                // totals did not change, is skipped too.
                long value = -1;
                if (dataStr != null && dataStr.length() > 0) {
                    try {
                        // A non-integer string such as 12.5 throws here and is logged, leaving
                        // value at -1.
                        value = Long.valueOf(dataStr);
                    } catch (Exception e) {
                        PerfLog.errorWithThrowable("MetricsStatHelper", e, "data error!");
                        value = -1;
                    }
                }

                if (value == -1) {
                    return;  //没有数据
                }

                PerfLog.debug("MetricsStatHelper", "scode:" + code + " addStat business:" + bussiness + " perfType:" + perfType + " value:" + value);
                // Sends the value with the code, business and perf type; the final argument is
                // null.
                HiidoSDK.instance().reportMetric(code, bussiness, perfType, value, null);
            }
        }

        /**
         * Per-business report settings: code goes to reportMetric and config is handed to the
         * report methods.
         */
        private static class TaskRecord {
            public int code;
            public HashMap<String, String> config;
        };
    }

}
