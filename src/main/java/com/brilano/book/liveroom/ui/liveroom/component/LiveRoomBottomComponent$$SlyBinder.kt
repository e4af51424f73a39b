/*
 * Routes SlyBridge messages to a LiveRoomBottomComponent. messages() declares the two gift
 * broadcast message classes this handler accepts. handlerMessage() type-checks Message.obj and
 * calls the matching component method. The component is held only through a WeakReference, so once
 * it has been collected, incoming messages are silently dropped.
 */
package com.brilano.book.liveroom.ui.liveroom.component

import android.os.Message
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference
import java.util.ArrayList

class `LiveRoomBottomComponent$$SlyBinder` internal constructor(component: LiveRoomBottomComponent, messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    private val messageDispatcher: SlyBridge
    private val target: WeakReference<LiveRoomBottomComponent>

    init {
        target = WeakReference(component)
        this.messageDispatcher = messageDispatcher
    }

    override fun messages(): ArrayList<SlyBridge.MessageEntry> {
        val messages = ArrayList<SlyBridge.MessageEntry>()

        messages.add(SlyBridge.MessageEntry(tv.athena.revenue.api.message.MultiGiftBroadcastMessage::class.java, true, false, 0L))
        messages.add(SlyBridge.MessageEntry(tv.athena.revenue.api.message.GiftBroadcastMessage::class.java, true, false, 0L))

        return messages
    }

    override fun handlerMessage(message: Message) {
        val component = target.get() ?: return

        if (message.obj is tv.athena.revenue.api.message.MultiGiftBroadcastMessage) {
            component.multiGiftBroadcastInfo(message.obj as tv.athena.revenue.api.message.MultiGiftBroadcastMessage)
        }

        // The two checks are independent rather than else-if, so an object that is an instance of
        // both classes would be delivered to both methods.
        if (message.obj is tv.athena.revenue.api.message.GiftBroadcastMessage) {
            component.giftBroadcastInfo(message.obj as tv.athena.revenue.api.message.GiftBroadcastMessage)
        }
    }
}
