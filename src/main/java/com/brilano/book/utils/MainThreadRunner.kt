/*
 * Moves work between threads: runOnMainThread runs a task inline on the main thread or posts it to
 * a lazily built main-Looper Handler. BackgroundTask is a builder whose lateinit producer must be
 * set by onTask before map, blocking, doOnUIThread, onCallback or runInBackground, because each of
 * them reads it.
 */
package com.brilano.book.utils

import android.os.Handler
import android.os.Looper
import com.brilano.book.utils.MainThreadUtils

object MainThreadRunner {

    private object EmptyTask : () -> Unit {
        override fun invoke() {
        }
    }

    private val uiHandlerLazy = lazy { Handler(Looper.getMainLooper()) }
    private val uiHandler: Handler
        get() = uiHandlerLazy.value

    /**
     * Discards the producer's result so it can be passed where a () -> Unit is posted.
     */
    private class TaskWrapper(private val task: () -> Any?) : () -> Unit {
        override fun invoke() {
            task()
        }
    }

    @JvmStatic
    fun runOnMainThread(task: () -> Unit) {
        if (MainThreadUtils.isMainThread) {
            task()
        } else {
            uiHandler.post(FunctionRunnable(task))
        }
    }

    class BackgroundTask<Param> {
        private lateinit var task: () -> Param

        fun onTask(task: () -> Param): BackgroundTask<Param> {
            this.task = task
            return this
        }

        /**
         * Runs nothing itself: it returns a new task whose producer calls this task's producer and
         * then the mapper, so onTask { 2 }.map { it * 3 } yields 6 when run.
         */
        fun <NewParam> map(mapper: (Param) -> NewParam): BackgroundTask<NewParam> {
            return BackgroundTask<NewParam>().onTask(MappedTask(mapper))
        }

        /**
         * Runs the producer on the calling thread, then runs the mapper on the main thread and
         * waits for it, so the caller must not be the main thread or the wait never ends.
         */
        fun blocking(mapper: (Param) -> Param): Param {
            return SyncTask(mapper).invoke()
        }

        infix fun doOnUIThread(callback: (Param) -> Unit) {
            onCallback(callback)
        }

        fun onCallback(onSuccess: ((Param) -> Unit)? = null, onError: ((Throwable) -> Unit)? = null) {
            BackgroundThread.post(CallbackTask(onSuccess, onError))
        }

        fun runInBackground() {
            BackgroundThread.post(TaskWrapper(task))
        }

        private inner class CallbackTask(
            private val onSuccess: ((Param) -> Unit)? = null,
            private val onError: ((Throwable) -> Unit)? = null
        ) : () -> Unit {
            /**
             * Exceptions from the producer are caught and passed to onError on the main thread; a
             * null callback drops that outcome.
             */
            override fun invoke() {
                try {
                    val result = task()
                    uiHandler.post {
                        onSuccess?.invoke(result)
                    }
                } catch (e: Throwable) {
                    uiHandler.post {
                        onError?.invoke(e)
                    }
                }
            }
        }

        // Runs the mapper on the UI thread and blocks the calling thread until it has finished
        private inner class SyncTask(private val mapper: (Param) -> Param) : () -> Param {
            override fun invoke(): Param {
                var result: Param? = null
                var error: Throwable? = null
                var done = false
                val value = task()
                uiHandler.post {
                    // Locking the outer task pairs this notify with the wait below, and done
                    // covers a notify that arrives before the wait starts.
                    synchronized(this@BackgroundTask) {
                        try {
                            result = mapper(value)
                        } catch (e: Throwable) {
                            error = e
                        }
                        done = true
                        (this@BackgroundTask as java.lang.Object).notify()
                    }
                }
                synchronized(this@BackgroundTask) {
                    while (!done) {
                        (this@BackgroundTask as java.lang.Object).wait()
                    }
                }
                if (error != null) {
                    throw error as Throwable
                }
                @Suppress("UNCHECKED_CAST")
                return result as Param
            }
        }

        private inner class MappedTask<NewParam>(private val mapper: (Param) -> NewParam) : () -> NewParam {
            override fun invoke() = mapper(task())
        }
    }
}
