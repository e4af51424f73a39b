/*
 * Shared Rx error handler that logs any Throwable with its message under the ReaderPrePayPresenter
 * tag.
 */
package com.brilano.book.ui.pay.presenter

import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog

internal class ErrorLogConsumer : Consumer<Throwable> {
    companion object {
        val instance = ErrorLogConsumer()
    }

    override fun accept(it: Throwable) {
        KLog.error("ReaderPrePayPresenter", it.message.toString(), it)
    }
}
