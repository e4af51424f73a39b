/*
 * Error consumer for UserEmotionView's frame stream; it logs the throwable's message and stack
 * trace and does nothing else.
 */
package com.brilano.book.liveroom.widget

import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog

object ErrorLogConsumer : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        KLog.info(UserEmotionView.TAG, "playEmotionAnim=${it.message}", it)
    }
}
