/*
 * Connects GiftBigAnimationComponent to the Sly message bus: messages lists the two message
 * classes to receive, and handlerMessage forwards each delivered message to the component method
 * for its type.
 */
package com.brilano.book.liveroom.revenue.gift.ui;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class GiftBigAnimationComponent$$SlyBinder implements SlyBridge.IMessageHandler {
    private WeakReference<GiftBigAnimationComponent> target;

    private SlyBridge messageDispatcher;

    GiftBigAnimationComponent$$SlyBinder(
        GiftBigAnimationComponent target, SlyBridge messageDispatcher) {
        // A weak reference keeps the binder from holding the component alive; once the component
        // is collected, handlerMessage returns without doing anything.
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        // One entry per message class, both built with the same arguments.
        ArrayList<SlyBridge.MessageEntry> list = new ArrayList<>();
        list.add(new SlyBridge.MessageEntry(
                tv.athena.revenue.api.message.GiftBroadcastMessage.class, true, false,
                0L));
        list.add(new SlyBridge.MessageEntry(
                tv.athena.revenue.api.message.MultiGiftBroadcastMessage.class, true, false,
                0L));
        return list;
    }

    @Override
    public void handlerMessage(Message msg) {
        GiftBigAnimationComponent target = this.target.get();
        if (target == null) {
            return;
        }

        // Each message type goes to its own method, and a msg.obj of any other type is ignored.
        if (msg.obj instanceof tv.athena.revenue.api.message.GiftBroadcastMessage) {
            target.giftBroadcastInfo((tv.athena.revenue.api.message.GiftBroadcastMessage) msg.obj);
        }
        if (msg.obj instanceof tv.athena.revenue.api.message.MultiGiftBroadcastMessage) {
            target.multiGiftBroadcastInfo((tv.athena.revenue.api.message.MultiGiftBroadcastMessage) msg.obj);
        }
    }

}
