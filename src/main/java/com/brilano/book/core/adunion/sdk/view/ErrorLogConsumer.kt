/*
 * Logs any error item it receives by casting it to Throwable and recording its message and stack.
 */
package com.brilano.book.core.adunion.sdk.view

import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog

object ErrorLogConsumer : Consumer<Any> {
    private const val TAG = ""

    override fun accept(t: Any?) {
        logError(t as Throwable)
    }

    private fun logError(t: Throwable) {
        KLog.error(TAG, "error=${t.message}", t)
    }
}
