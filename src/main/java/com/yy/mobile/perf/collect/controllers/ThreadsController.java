/*
 * Counts this process's threads and reports the figures to listeners held by the monitor task.
 * readSample takes Java threads from Thread.activeCount and all threads from the entries of
 * /proc/<pid>/task, and estimates native threads as the difference. StartTask stores a baseline in
 * lastSample; MonitorEndTask reports current counts plus the change since that baseline, and
 * WatchEndTask reports current counts alone. OverflowCheckTask polls checkOverflow until the total
 * exceeds a limit, and the overflow report adds per-name counts read from each thread's comm file.
 * The tasks run on a lazily created queue executor and share the monitor's lastSample, cancelled
 * flag, business map and listeners.
 */
package com.yy.mobile.perf.collect.controllers;

import com.yy.mobile.perf.collect.PerfUtils;
import com.yy.mobile.perf.executor.IQueueTaskExecutor;
import com.yy.mobile.perf.executor.PerfExecutors;
import com.yy.mobile.perf.log.PerfLog;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

/**
 * 线程监控和检测器
 */
class ThreadsController extends AbstractPerfController {

    /**
     * Holds the state one thread monitor shares with the PerfTask wrappers below; lastSample is
     * volatile so a value written by StartTask is visible to MonitorEndTask even if they run on
     * different threads.
     */
    static class ThreadsMonitorTask extends AbstractMonitorTask {

        /**
         * 超标检测任务，未超标时会重复执行
         */
        PerfExecutors.PerfTask checkTask;
        /**
         * 上一次的快照数据
         */
        volatile ThreadsSnapshot lastSample;

        /**
         * 内部数据队列
         */
        private volatile IQueueTaskExecutor queueExecutor;

        /**
         * 内部数据队列，首次使用时创建
         */
        final IQueueTaskExecutor getExecutor() {
            // Created on the first call and reused afterwards; OverflowCheckTask requeues
            // checkTask on it.
            if (queueExecutor == null) {
                queueExecutor = PerfExecutors.getExecutor().createAQueueExcuter();
            }
            return queueExecutor;
        }

        @Override
        public boolean checkOverflow() {

            // Returns false when no overflow listener is set, which keeps OverflowCheckTask
            // polling.
            if (watchOverFlowListener == null) {
                return false;
            }
            ThreadsSnapshot data = readSample();
            if (data == null) {
                return false;
            }

            // The limit counts entries under the task directory; a missing business map or a
            // parsed overflownum of 0 or less falls back to 300. Example: with the default, 301
            // threads is an overflow and 300 is not.
            int defaultConfigValue = 300;
            int currentConfigValue = 0;
            if (business != null) {
                currentConfigValue = PerfUtils.parseInt(business.get("overflownum"));
            }
            if (currentConfigValue <= 0) {
                currentConfigValue = defaultConfigValue;
            }

            if (data.totalNum > currentConfigValue) {
                // Per-name counts are gathered only once the limit is crossed, since that reads
                // every thread's comm file; they go into otdi as formatted by formatThreadNames.
                HashMap<String, Integer> map = readThreadNames();
                HashMap<String, String> currentMap = new HashMap<String, String>();
                currentMap.put("num", String.valueOf(data.totalNum));
                currentMap.put("dnum", String.valueOf(data.dalvikNum));
                currentMap.put("nnum", String.valueOf(data.nativeNum));
                currentMap.put("otdi", formatThreadNames(map));


                // The listener is notified before the debug log line, and returning true ends the
                // polling loop.
                if (watchOverFlowListener != null) {
                    watchOverFlowListener.onWatchOverFlowEnded(perfType, business, currentMap);
                }

                if (PerfUtils.isDebuggable()) {
                    PerfLog.debug(ThreadsController.class.getSimpleName(), "overflow : " + currentMap.toString().replace("%", "%%"));
                }

                return true;
            }

            return false;
        }

        private static File getTaskDir() {
            // Linux keeps one subdirectory per thread under /proc/<pid>/task; null is returned
            // when it is missing or unreadable, and callers then treat the thread set as empty.
            File taskDir = new File("/proc/" + PerfExecutors.getPid() + "/" + "task");
            if (taskDir.exists() && taskDir.canRead()) {
                return taskDir;
            }

            return null;

        }

        /**
         * 读取当前进程的线程数量
         *
         * @see ThreadsSnapshot
         */
        static ThreadsSnapshot readSample() {
            ThreadsSnapshot snapshot = new ThreadsSnapshot();
            // 获取进程中java线程的数量
            snapshot.dalvikNum = Thread.activeCount();

            // 通过task目录获取当前进程中所有线程的数量
            File taskDir = getTaskDir();
            // If the directory is unavailable, or listing it throws (the failure is logged),
            // totalNum stays 0.
            if (taskDir != null) {
                try {
                    snapshot.totalNum = taskDir.list().length;
                } catch (Exception e) {
                    PerfLog.errorWithThrowable(ThreadsController.class.getSimpleName(), e, "");
                }
            }

            // native线程数量按总数减去java线程数量估算
            snapshot.nativeNum = snapshot.totalNum - snapshot.dalvikNum;

            if(PerfUtils.isDebuggable()){
                PerfLog.debug("ThreadController","totalNum:"+snapshot.totalNum+" dalvikNum:"+snapshot.dalvikNum+" nativeNum:"+snapshot.nativeNum);
            }

            // The snapshot is returned in every case, so nativeNum can go negative: 45 task
            // entries and an activeCount of 20 give nativeNum 25, but 0 entries give -20.
            return snapshot;
        }

        /**
         * 读取所有线程的名字及同名线程的数量
         */
        private static HashMap<String, Integer> readThreadNames() {
            // Keys are trimmed thread names and values are how many threads share them; an
            // unreadable task directory yields an empty map.
            HashMap<String, Integer> threadNames = new HashMap<String, Integer>();
            File taskDir = getTaskDir();

            File[] allTask = null;
            if (taskDir != null) {
                try {
                    allTask = taskDir.listFiles();
                } catch (Exception e) {
                    PerfLog.errorWithThrowable(ThreadsController.class.getSimpleName(), e, "");
                }
            }

            if (allTask != null && allTask.length > 0) {
                File childFile;
                for (int i = 0; i < allTask.length; i++) {
                    childFile = allTask[i];
                    try {
                        // Threads can exit between listing and reading, so vanished entries are
                        // skipped, and an error on one thread is swallowed so the rest are still
                        // counted.
                        if (childFile == null || !childFile.exists()) {
                            continue;
                        }

                        String threadName = PerfUtils.readFirstLine(new File(childFile.getAbsolutePath(), "comm"));

                        // 名字长度大于2时去掉末尾的两个字符
                        if (threadName != null && threadName.length() > 2) {
                            // Names longer than two characters lose their last two, e.g.
                            // "worker-17" becomes "worker-", so threads differing only there are
                            // counted together; names of one or two characters are kept whole.
                            threadName = threadName.substring(0, threadName.length() - 2);
                        }

                        if (threadName != null) {
                            if (threadNames.containsKey(threadName)) {
                                int threadCurrentNum = threadNames.get(threadName) + 1;
                                // Resets the count to 1 if incrementing wraps past the int range.
                                threadCurrentNum = threadCurrentNum > 0 ? threadCurrentNum : 1;
                                threadNames.put(threadName, Integer.valueOf(threadCurrentNum));
                            } else {
                                threadNames.put(threadName, Integer.valueOf(1));
                            }
                        }

                    } catch (Throwable e) {
                        // 读取失败时忽略该线程
                    }

                }
            }
            return threadNames;
        }


        /**
         * Emits one "name:count" line per non-empty key, e.g. {"worker-"=3} gives "worker-:3\n";
         * line order follows HashMap iteration and is not fixed, and a null or empty map gives an
         * empty string.
         */
        private static String formatThreadNames(HashMap<String, Integer> threadNames) {
            if (threadNames != null && threadNames.size() > 0) {
                Set<String> set = threadNames.keySet();
                StringBuilder sb = new StringBuilder();
                for (String key : set) {
                    if (key != null && key.length() != 0) {
                        sb.append(key);
                        sb.append(":");
                        sb.append(String.valueOf(threadNames.get(key)));
                        sb.append("\n");
                    }
                }

                return sb.toString();
            }
            return "";
        }

        /**
         * Counts from one readSample call; nativeNum is derived from the other two, not measured.
         */
        static class ThreadsSnapshot {
            /**
             * java线程数量
             */
            int dalvikNum;
            /**
             * native线程数量
             */
            int nativeNum;
            /**
             * task文件夹下文件数量
             */
            int totalNum;

            /**
             * Private, so instances come from code inside ThreadsController such as readSample.
             */
            private ThreadsSnapshot() {
            }
        }

        private static class OverflowCheckTask extends PerfExecutors.PerfTask {
            final ThreadsController.ThreadsMonitorTask task;

            OverflowCheckTask(ThreadsController.ThreadsMonitorTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                // Requeues checkTask with a delay argument of 20000 while no overflow is found and
                // the monitor is not cancelled; the first overflow ends the loop.
                if (!this.task.cancelled) {
                    if (!this.task.checkOverflow()) {
                        this.task.getExecutor().execute(this.task.checkTask, 20000L);
                    }
                }
            }
        }

        private static class StartTask extends PerfExecutors.PerfTask {
            final ThreadsController.ThreadsMonitorTask task;

            StartTask(ThreadsController.ThreadsMonitorTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                // Stores the baseline that MonitorEndTask subtracts from; unlike the other tasks
                // it runs even when cancelled.
                this.task.lastSample = ThreadsController.ThreadsMonitorTask.readSample();
            }
        }

        private static class MonitorEndTask extends PerfExecutors.PerfTask {
            final ThreadsController.ThreadsMonitorTask task;

            MonitorEndTask(ThreadsController.ThreadsMonitorTask task) {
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
                            // Deltas are added only once StartTask has stored a baseline; e.g.
                            // totalNum 40 at start and 52 now gives numa 12, and fewer threads
                            // give a negative value.
                            map.put("numa", String.valueOf(snapshot.totalNum - this.task.lastSample.totalNum));
                            map.put("dnuma", String.valueOf(snapshot.dalvikNum - this.task.lastSample.dalvikNum));
                            map.put("nnuma", String.valueOf(snapshot.nativeNum - this.task.lastSample.nativeNum));
                        }
                    }

                    // cancelled is checked again right before the callback, so a cancel during the
                    // reading suppresses the report.
                    if (this.task.monitorListener != null && !this.task.cancelled) {
                        this.task.monitorListener.onTaskEnded(this.task.perfType, this.task.business, map);
                    }

                }
            }
        }

        /**
         * 观察结束时上报当前的线程信息
         */
        private static class WatchEndTask extends PerfExecutors.PerfTask {
            final ThreadsController.ThreadsMonitorTask task;

            WatchEndTask(ThreadsController.ThreadsMonitorTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                // Unlike MonitorEndTask, it ignores cancelled and reports current counts without
                // deltas.
                ThreadsController.ThreadsMonitorTask.ThreadsSnapshot snapshot = ThreadsController.ThreadsMonitorTask.readSample();
                if (snapshot == null) {
                    if (this.task.watchListener != null) {
                        this.task.watchListener.onWatchEnded(this.task.perfType, this.task.business, null);
                    }

                } else {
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
    }
}
