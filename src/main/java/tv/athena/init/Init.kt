/*
 * Runs a group of IInitializer tasks against one shared target and reports each task's state, with
 * optional timing statistics. registerInitTask wraps and counts each task, hooks start and finish
 * callbacks, and queues it. startInit then starts the queued wrappers in order on a single init
 * thread and blocks its caller until every UI-bound task has finished. UI actions arrive through
 * addUIThread, and a monitor lock plus atomic counters coordinate the threads. startInit closes
 * the init thread before it returns.
 */
package tv.athena.init

import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.runBlocking
import tv.athena.annotation.ProguardKeepClass
import tv.athena.init.annotation.InitThread
import tv.athena.init.stats.InitStatistic
import tv.athena.init.stats.TaskRecord

/**
 * @Description: init core class
 * @param T some component which depen on app
 */
@ProguardKeepClass
class Init<T> constructor(private var target: T) {

    companion object {

        /**
         * Task states sent to InitConfig.dispatchTaskState: WAITING on registration, RUNNING from
         * the start callback, FINISH from the finish callback.
         */
        const val WAITING = 0
        const val RUNNING = 1
        const val FINISH = 2
        const val TAG = "InitTAG"
    }

    private val lock = Object()
    private var dispatcherThread = newSingleThreadContext("init thread")
    /**
     * Keyed by initializer class name, so a second instance of one class replaces the first here
     * while both stay queued and counted.
     */
    var allInitializer: MutableMap<String, InitializerWrap<T>> = ConcurrentHashMap()
    private var initializer = LinkedBlockingDeque<InitializerWrap<T>>()
    /**
     * For example, three tasks, one on MAIN and one joining UI, give taskCount 3 and uiInitCount
     * 2, and startInit's caller waits until the 2 drops to 0.
     */
    private var uiInitCount = AtomicInteger(0)
    private var taskCount = AtomicInteger(0)
    private var uiInitBlockTask = ConcurrentHashMap<InitializerWrap<T>, () -> Unit>()
    private var statisticLog: InitStatistic? = null

    /**
     * Statistics are kept only if InitConfig.initialized is already true when this Init is built.
     */
    init {
        if (InitConfig.initialized) {
            statisticLog = InitStatistic()
        }
    }

    /**
     * register custom task
     * @param initializer
     */
    fun registerInitTask(initializer: IInitializer<T>) {
        taskCount.incrementAndGet()
        val initializerWrap = InitializerWrap(this, target, initializer)
        if (initializerWrap.isJoinUI || initializerWrap.thread == InitThread.MAIN) {
            uiInitCount.incrementAndGet()
        }
        allInitializer[initializer::class.java.name] = initializerWrap
        observableTask(initializerWrap)
        this.initializer.add(initializerWrap)
        InitConfig.dispatchTaskState(initializerWrap.taskName, WAITING)
    }

    /**
     * The start and finish callbacks share one TaskRecord, so the finish side can take the cost
     * from the recorded start time.
     */
    private fun observableTask(wrap: InitializerWrap<T>) {
        val taskRecord = if (InitConfig.initialized) TaskRecord() else null
        wrap.addStartCallback {
            startCallBack(taskRecord, wrap)
        }
        wrap.addFinishedCallback {
            endCallBack(taskRecord, wrap)
        }
    }

    private fun endCallBack(taskRecord: TaskRecord?, wrap: InitializerWrap<T>) {
        InitConfig.dispatchTaskState(wrap.taskName, FINISH)
        if (taskRecord != null) {
            taskRecord.endTime = System.currentTimeMillis()
            taskRecord.cost = taskRecord.endTime - taskRecord.startTime
            Log.d("InitStatistic", " Task :${wrap.taskName} finish  cost :${taskRecord.cost}")

        }
        // A non-UI task leaves uiCount at the current value, and the 0L check means only the first
        // finish seen with the count at zero sets joinUiFinishTime.
        var uiCount = uiInitCount.get()
        if (wrap.isJoinUI || wrap.thread == InitThread.MAIN) {
            uiCount = uiInitCount.decrementAndGet()
            // Notifying under lock wakes uiThreadBlock so it checks uiInitCount again.
            synchronized(lock) {
                uiInitBlockTask.remove(wrap)
                lock.notify()
            }
        }
        if (uiCount == 0) {
            if (statisticLog?.joinUiFinishTime == 0L) {
                statisticLog?.joinUiFinishTime = System.currentTimeMillis()
            }
        }
        // Whichever task finishes last, on any thread, clears both collections and dumps the
        // statistics.
        if (taskCount.decrementAndGet() == 0) {
            initializer.clear()
            allInitializer.clear()
            statisticLog?.dumpStatistics()
            Log.d("InitStatistic", "==========group task finish  target =${this.target}===============")
        }

    }


    private fun startCallBack(taskRecord: TaskRecord?, wrap: InitializerWrap<T>) {
        InitConfig.dispatchTaskState(wrap.taskName, RUNNING)
        if (taskRecord != null) {
            statisticLog?.records?.add(taskRecord)
            taskRecord.threadName = Thread.currentThread().name ?: "unKnow"
            taskRecord.taskName = wrap.taskName
            taskRecord.isJoinUI = wrap.isJoinUI
            taskRecord.startTime = System.currentTimeMillis()
            val runAfter = wrap.runAfter?.let { runAfterTasks ->
                StringBuilder().apply {
                    append("it run after task ->")
                    runAfterTasks.forEach { append("[${it.java.simpleName}]  ") }
                }
            }
            Log.d("InitStatistic", " Task :${taskRecord.taskName} start---------->\nisBlockUi ${wrap.isJoinUI || wrap.thread == InitThread.MAIN}\n${runAfter
                    ?: ""}")
        }
    }

    fun startInit() {
        Log.d("InitStatistic", "==========group task start  target =${this.target}===============")
        statisticLog?.startTime = System.currentTimeMillis()
        val job = GlobalScope.launch(dispatcherThread) {
            for (data in initializer) {
                data.start()
            }
        }
        // blocks the calling thread until all tasks are started and the UI tasks are done
        runBlocking {
            job.join()
            // This runs on the thread that called startInit, so the collected UI actions execute
            // there.
            uiThreadBlock()
        }
        dispatcherThread.close()
    }

    /**
     * add ui thread Task
     */
    fun addUIThread(uiTask: InitializerWrap<T>, action: () -> Unit) {
        // An action is stored only while its task is still WAITING, and notify wakes a waiting
        // uiThreadBlock so it can run the action.
        GlobalScope.launch(dispatcherThread) {
            synchronized(lock) {
                if (uiTask.status.get() == WAITING)
                    uiInitBlockTask[uiTask] = action
                lock.notify()
            }

        }
    }

    /**
     * Runs each stored action whose task is still WAITING. While UI tasks remain, it waits for a
     * notify from addUIThread or endCallBack and scans again. wait releases the lock, which lets
     * those calls enter.
     */
    private fun uiThreadBlock() {
        synchronized(lock) {
            uiInitBlockTask.forEach {
                if (it.key.status.get() == WAITING) {
                    it.value.invoke()
                }
            }
            if (uiInitCount.get() != 0) {
                lock.wait()
                uiThreadBlock()
            } else {
                Log.d(TAG, "uiInitCount = $uiInitCount  uiThreadBlock notify ")
            }
        }
    }
}
