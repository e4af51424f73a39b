/*
 * Wraps one IInitializer so that it runs once, on a thread chosen by its AppInit annotation, after
 * the tasks it must follow. Construction reads the annotations and builds a lazy coroutine job, or
 * no job when the task is excluded for this process or build. start() launches the startWith
 * tasks, counts the runAfter tasks that have not finished, then dispatches. Each dependency that
 * finishes lowers that shared pending count through a finished callback and retries dispatch, so
 * the job starts only once the count reaches zero. The status counter moves from 0 to 1 to 2, and
 * other wraps read it to decide whether to start this task or wait for it.
 */
package tv.athena.init

import android.text.TextUtils
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import tv.athena.init.annotation.AppInit
import tv.athena.init.annotation.AppInitExtension
import tv.athena.init.annotation.InitProcess
import tv.athena.init.annotation.InitThread
import tv.athena.init.utils.ProcessUtil

/**
 * InitializerWrap
 */
class InitializerWrap<T>(
    private val init: Init<T>,
    private val target: T,
    private val initializer: IInitializer<T>
) {
    /**
     * wait for pending callback executed
     */
    private var finishedCallbacks: LinkedBlockingDeque<(() -> Unit)>? = null

    /**
     * Created on the first addStartCallback call; these run in order just before init, or
     * immediately at dispatch when this task has no job.
     */
    private var startCallbacks: LinkedBlockingDeque<(() -> Unit)>? = null

    /**
     * InitializerWrap is joined to force UI rendering
     */
    var isJoinUI = true
        private set

    /**
     * InitializerWrap name
     */
    var taskName: String = ""
        private set

    /**
     * run on which thread
     */
    var thread = InitThread.COMMON_POOL
        private set

    /**
     * InitializerWrap status: 0 idle, 1 running, 2 finished
     */
    val status = AtomicInteger(0)

    /**
     * current pending count
     */
    private val pendingCount = AtomicInteger(0)

    /**
     * depends on which task
     */
    private var startWith: Array<KClass<out IInitializer<T>>>? = null

    /**
     * should run after which task
     */
    var runAfter: Array<KClass<out IInitializer<T>>>? = null
        private set

    /**
     * 延迟时间
     */
    private var delay = 0L

    /**
     * This field must stay below the fields that prepareJob writes (taskName, isJoinUI, thread,
     * startWith, runAfter), otherwise their later initializers would overwrite those values; delay
     * must be declared above it because launchCoroutine reads it.
     */
    private var job: Job? = prepareJob()

    fun addStartCallback(start: (() -> Unit)) {
        startCallbacks = startCallbacks ?: LinkedBlockingDeque()
        startCallbacks?.add(start)
    }
    /**
     * add finished callback
     */
    fun addFinishedCallback(finished: () -> Unit) {
        finishedCallbacks = finishedCallbacks ?: LinkedBlockingDeque()
        finishedCallbacks?.add(finished)
    }

    /**
     * The order matters: startWith targets start first, and the pending runAfter count is set
     * before dispatch checks it, so a task with unfinished dependencies waits.
     */
    fun start() {
        startStartWithTargets()
        registerRunAfterCallbacks()
        dispatch()
    }

    private fun registerRunAfterCallbacks() {
        runAfter?.let {
            // Example: with runAfter holding two tasks, one already at status 2, the count ends
            // the loop at 1; the other task's finish then brings it to 0 and dispatches.
            pendingCount.set(it.size)
        } ?: let { pendingCount.set(0) }
        val pendingFinishCall = {
            pendingCount.decrementAndGet()
            dispatch()
            Unit
        }

        runAfter?.forEach {
            val wrap = init.allInitializer[it.java.name]
            // This flag counts each dependency once, whether its finish is seen through the
            // callback or through the status check below, even when both fire.
            val counted = AtomicBoolean(false)
            wrap?.addFinishedCallback {
                if (counted.compareAndSet(false, true)) pendingFinishCall()
            }
            wrap?.let { it1 ->
                if (it1.status.get() == 2 && counted.compareAndSet(false, true)) {
                    pendingCount.decrementAndGet()
                }
            }
        }
    }


    private fun startStartWithTargets() {
        startWith?.forEach {
            val wrap = init.allInitializer[it.java.name]
            // Only idle targets (status 0) are started, so a target that is already running or
            // finished is not launched again.
            wrap?.let { it1 ->
                if (it1.status.get() == 0) init.allInitializer[it.java.name]?.start()
            }
        }
    }

    /**
     * try to dispatch this job
     */
    private fun dispatch() {
        // No job means the task is skipped; its callbacks still fire and its status becomes 2, so
        // tasks waiting on it are released.
        if (job == null) {
            startCallbacks?.forEach {
                it()
            }
            finishedCallbacks?.forEach {
                it()
            }
            status.set(2)
            return
        }
        if (status.get() == 2) {
            return
        }
        // The count is zero only once every runAfter task has finished; because the job is lazy,
        // nothing runs before this point.
        if (pendingCount.get() == 0) {
            if (thread == InitThread.MAIN) {
                init.addUIThread(this, this::run)
            } else {
                job?.start()
            }
        }
    }

    private fun prepareJob(): Job? {
        val clazz: Class<out IInitializer<T>> = initializer.javaClass
        clazz.getAnnotation(AppInit::class.java)?.apply {
            taskName = initializer.javaClass.simpleName
            isJoinUI = this.joinUI
            this@InitializerWrap.thread = this.thread
            if (!shouldRunInProcess(this@apply)) {
                return null
            }
            if (this@apply.onlyInDebug && !ProcessUtil.isDebuggable()) {
                return null
            }
            // MAIN sets isJoinUI to true whatever the annotation says; NEW_THREAD gets its own
            // single-thread dispatcher, which is closed when the job completes.
            val dispatcher: CoroutineDispatcher = when (thread) {
                InitThread.COMMON_POOL -> Dispatchers.Default
                InitThread.MAIN -> {
                    isJoinUI = true
                    Dispatchers.Main
                }
                InitThread.NEW_THREAD -> newSingleThreadContext("init thread : $taskName")
            }
            return launchJob(this, clazz, dispatcher).also {
                if (thread == InitThread.NEW_THREAD) {
                    it.invokeOnCompletion { (dispatcher as ExecutorCoroutineDispatcher).close() }
                }
            }
        }
        return null
    }

    /**
     * launch job
     */
    private fun launchJob(
        init: AppInit,
        c: Class<out IInitializer<T>>,
        dispatcher: CoroutineDispatcher
    ): Job {
        val extension = c.getAnnotation(AppInitExtension::class.java)
        // The as? cast yields null when the extension is absent, leaving the task with no
        // startWith or runAfter dependencies.
        startWith = extension?.startWith as? Array<KClass<out IInitializer<T>>>
        runAfter = extension?.runAfter as? Array<KClass<out IInitializer<T>>>
        return launchCoroutine(dispatcher, delay)
    }

    private fun shouldRunInProcess(init: AppInit): Boolean {
        return when (init.inProcess) {
            InitProcess.ALL_PROCESS -> {
                true
            }
            InitProcess.ONLY_CHILD_PROCESS -> {
                // The main process is taken to be the one whose name equals the app package name.
                !TextUtils.equals(InitConfig.app.packageName, ProcessUtil.getProcessName())
            }
            InitProcess.ONLY_MAIN_PROCESS -> {
                TextUtils.equals(InitConfig.app.packageName, ProcessUtil.getProcessName())
            }
            InitProcess.CUSTOM_PROCESS -> {
                init.customProcessName.contains(ProcessUtil.getProcessName())
            }
        }
    }

    /**
     * LAZY start keeps the coroutine idle until dispatch calls job.start(); it then waits
     * delayTime milliseconds before running.
     */
    private fun launchCoroutine(dispatcher: CoroutineDispatcher, delayTime: Long) = GlobalScope.launch(dispatcher, CoroutineStart.LAZY) {
        delay(delayTime)
        run()
    }

    private fun run() {
        startCallbacks?.forEach { it() }
        // Status becomes 1 before init and 2 after it; the finished callbacks then lower the
        // pending counts of dependent tasks.
        status.set(1)
        initializer.init(target)
        status.set(2)
        finishedCallbacks?.forEach { it() }
    }

    override fun toString(): String {
        return "InitializerWrap(taskName='$taskName', initializer=$initializer,  job=$job,  status=$status)"
    }

}
