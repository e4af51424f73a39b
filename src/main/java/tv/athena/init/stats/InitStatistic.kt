/*
 * Collects timing records for each task and logs a report with overall, join-UI and per-thread
 * totals. Callers set startTime and joinUiFinishTime; dumpStatistics measures elapsed time against
 * the current clock.
 */
package tv.athena.init.stats

import android.util.Log
import java.util.concurrent.LinkedBlockingDeque
import tv.athena.init.utils.ProcessUtil

/**
 * statistic for init info
 */
class InitStatistic {
    /**
     * task records
     */
    val records = LinkedBlockingDeque<TaskRecord>()
    /**
     * start time
     */
    var startTime: Long = 0L

    /**
     * Join UI task complete time
     */
    var joinUiFinishTime: Long = 0L

    /**
     * Each record is listed once in the main section and again under its thread; totalCost sums
     * the costs across all threads, so it can exceed wall time when tasks run in parallel.
     */
    fun dumpStatistics() {
        val endTime = System.currentTimeMillis()
        val threadTask = mutableMapOf<String, MutableList<TaskRecord>>()

        val report = StringBuilder()

        var totalCost = 0L
        records.forEach {
            threadTask[it.threadName] = threadTask[it.threadName] ?: mutableListOf()
            threadTask[it.threadName]?.add(it)
            totalCost += it.cost
            report.append("task: ${it.taskName} ,joinUI : ${it.isJoinUI} , cost : ${it.cost} , runThread : ${it.threadName}\n")
        }
        // The header is inserted at the front only after the loop, because it needs totalCost; for
        // example, startTime 1000 and joinUiFinishTime 1300 give a join UI cost of 300.
        report.insert(
            0, "====================task Statistic start =============================\n" +
                    "inProcess : ${ProcessUtil.getProcessName()} \n" +
                    "join UI task finish cost ->: ${joinUiFinishTime - startTime} \n" +
                    "all task finish cost->: ${endTime - startTime} \n" +
                    "all task totalTime ->: $totalCost \n\n"
        )
        report.append("\n")
        threadTask.entries.forEach { entry ->
            val thread = StringBuilder()
            var totalTime = 0L
            entry.value.forEach {
                totalTime += it.cost
                thread.append("task : ${it.taskName} , cost : ${it.cost}" + " ,joinUI : ${it.isJoinUI}" + "\n")
            }
            // The heading is inserted ahead of the thread's tasks once that thread's totalTime has
            // been summed.
            thread.insert(0, "Thread Statistic ---------> \nthread name -> [${entry.key}] , totalTime : $totalTime\n")
            report.append(thread)
            report.append("\n")
        }
        report.append("====================task Statistic finish=============================")
        Log.d("InitStatistic", report.toString())
    }

    companion object
}
