/*
 * Logs a throwable's message at debug level under the CategoryRepo tag, and serves as an RxJava
 * error consumer.
 */
package com.brilano.book.core.category

import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog

object ErrorLogger: Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(t)
    }

    fun logError(error: Throwable) {
        KLog.d("CategoryRepo", "saveFirstAndSecondTypes err:%s", error.message)
    }
}
