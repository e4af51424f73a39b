/*
 * Logs errors from an ad's callback stream, giving each subscription an error handler so errors
 * stop there.
 */
package com.brilano.book.core.adunion.cache

import io.reactivex.functions.Consumer

import tv.athena.klog.api.KLog

/**
 * 只记录回调流的错误
 */
internal object ErrorLogger : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        KLog.e(TAG, "wrapCommand ${it.message}")
    }
}
