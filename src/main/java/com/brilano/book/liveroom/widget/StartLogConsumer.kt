/*
 * Subscribe hook for UserEmotionView's frame stream; it logs one line each time the stream is
 * subscribed.
 */
package com.brilano.book.liveroom.widget

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog

object StartLogConsumer : Consumer<Disposable> {

    override fun accept(it: Disposable) {
        KLog.info(UserEmotionView.TAG, "playEmotionAnim start")
    }
}
