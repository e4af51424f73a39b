/*
 * Logs failures of the mute-state lookup with the message and stack trace; one lazily created
 * shared instance serves as that subscription's error handler.
 */
package com.brilano.book.liveroom.ui.liveroom.component

import io.reactivex.functions.Consumer

import tv.athena.klog.api.KLog

internal class ItemMutedConsumer : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        logMuteError(it)
    }

    private fun logMuteError(it: Throwable) {
        KLog.e("LiveRoomUserManagerComponent", "processItemIsMuted error=${it.message}", it)
    }

    companion object {
        val instance: ItemMutedConsumer by lazy {
            ItemMutedConsumer()
        }
    }
}
