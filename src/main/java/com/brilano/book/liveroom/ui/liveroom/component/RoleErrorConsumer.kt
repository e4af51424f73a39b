/*
 * Logs failures of the role lookup with the message and stack trace; one lazily created shared
 * instance serves as that subscription's error handler.
 */
package com.brilano.book.liveroom.ui.liveroom.component

import io.reactivex.functions.Consumer

import tv.athena.klog.api.KLog

internal class RoleErrorConsumer : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        logRoleError(it)
    }

    private fun logRoleError(it: Throwable) {
        KLog.e("LiveRoomUserManagerComponent", "processItemRole error=${it.message}", it)
    }

    companion object {
        val instance: RoleErrorConsumer by lazy {
            RoleErrorConsumer()
        }
    }
}
