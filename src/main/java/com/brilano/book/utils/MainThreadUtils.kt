package com.brilano.book.utils

import android.os.Handler
import android.os.Looper

/**
 * Main-thread checks and hand-off.
 */
object MainThreadUtils {

    private val main by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    val isMainThread: Boolean
        get() = Looper.myLooper() == Looper.getMainLooper()

    /** Runs the task now when on the main thread, otherwise posts it there. */
    @JvmStatic
    fun runOnMainThread(task: Runnable) {
        if (isMainThread) {
            task.run()
        } else {
            main.post(task)
        }
    }
}
