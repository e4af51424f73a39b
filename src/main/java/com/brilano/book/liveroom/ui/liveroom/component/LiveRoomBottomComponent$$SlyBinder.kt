package com.brilano.book.liveroom.ui.liveroom.component

import android.os.Message
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * Holds the component weakly, so registration with the dispatcher does not keep the fragment
 * alive.
 */
class `LiveRoomBottomComponent$$SlyBinder` internal constructor(component: LiveRoomBottomComponent, messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    private val messageDispatcher: SlyBridge
    private val target: WeakReference<LiveRoomBottomComponent>

    init {
        target = WeakReference(component)
        this.messageDispatcher = messageDispatcher
    }

    override fun messages(): ArrayList<SlyBridge.a_2> {
        val messages = ArrayList<SlyBridge.a_2>()

        // Both gift broadcast types are registered with the same options.
        messages.add(SlyBridge.a_2(tv.athena.revenue.api.a.f::class.java, true, false, 0L))
        messages.add(SlyBridge.a_2(tv.athena.revenue.api.a.d::class.java, true, false, 0L))

        return messages
    }

    override fun handlerMessage(message: Message) {
        // Messages that arrive after the component was collected are ignored.
        val component = target.get() ?: return

        // Independent checks rather than else-if; each message type goes to its own handler.
        if (message.obj is tv.athena.revenue.api.a.f) {
            component.multiGiftBroadcastInfo(message.obj as tv.athena.revenue.api.a.f)
        }

        if (message.obj is tv.athena.revenue.api.a.d) {
            component.giftBroadcastInfo(message.obj as tv.athena.revenue.api.a.d)
        }
    }
}
