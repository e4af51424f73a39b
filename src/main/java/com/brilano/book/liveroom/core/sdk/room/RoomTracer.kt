package com.brilano.book.liveroom.core.sdk.room

import tv.athena.klog.api.KLog
import java.util.concurrent.ConcurrentHashMap

/**
 * Times the steps of a room session (join, leave, getRoomProps): start marks a step, end logs how
 * long it took.
 */
object RoomTracer {
    private const val TAG = "RoomTracer"
    private val starts = ConcurrentHashMap<String, Long>()

    fun start(name: String) {
        starts[name] = System.currentTimeMillis()
    }

    fun end(name: String) {
        val start = starts.remove(name) ?: return
        KLog.info(TAG, "$name took ${System.currentTimeMillis() - start} ms")
    }
}
