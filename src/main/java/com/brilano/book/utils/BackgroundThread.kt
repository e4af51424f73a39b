package com.brilano.book.utils

import android.os.Handler
import android.os.HandlerThread

/**
 * One shared background thread that runs posted tasks in order.
 */
object BackgroundThread {

    private val handler: Handler by lazy {
        val thread = HandlerThread("BackgroundThread")
        thread.start()
        Handler(thread.looper)
    }

    fun post(task: () -> Unit) {
        handler.post(FunctionRunnable(task))
    }
}
