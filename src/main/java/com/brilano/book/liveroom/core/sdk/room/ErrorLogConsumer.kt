/*
 * Error handler for the visitor online-count stream: it logs the throwable's message under the
 * HummerNetApi tag and swallows it.
 */
package com.brilano.book.liveroom.core.sdk.room

import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog

internal object ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        KLog.e(
            HummerNetApi.TAG,
            "subAnonymousMemberCountChange error:${it.message}"
        )
    }
}
