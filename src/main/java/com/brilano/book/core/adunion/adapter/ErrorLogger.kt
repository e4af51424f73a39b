/*
 * Logs ad SDK fetch errors under ReaderAdapter's tag; ReaderAdapter passes this object to
 * doOnError, and only the throwable's message is written.
 */
package com.brilano.book.core.adunion.adapter

import com.brilano.book.core.adunion.adapter.ReaderAdapter.Companion.TAG
import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog

object ErrorLogger: Consumer<Throwable> {

    override fun accept(t: Throwable) {
        logError(t)
    }

    fun logError(throwable: Throwable) {
        KLog.error(TAG, "SDK取广告报异常{${throwable.message}}")
    }

}
