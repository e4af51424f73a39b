/*
 * Bridges Sly messages to a GiftTranslationComponent. messages() declares the two broadcast types
 * it accepts, and handlerMessage passes each message object to the matching component method.
 */
package com.brilano.book.liveroom.revenue.gift.ui;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;
import tv.athena.revenue.api.message.GiftBroadcastMessage;
import tv.athena.revenue.api.message.MultiGiftBroadcastMessage;

/**
 * Dispatches Sly messages to the bound `GiftTranslationComponent`.
 */
public class GiftTranslationComponent$$SlyBinder implements SlyBridge.IMessageHandler {
    /**
     * Held weakly so the binder does not keep the component alive; once the component has been
     * collected, incoming messages are dropped.
     */
    private WeakReference<GiftTranslationComponent> target;
    private SlyBridge messageDispatcher;

    GiftTranslationComponent$$SlyBinder(GiftTranslationComponent each, SlyBridge dispatcher) {
        target = new WeakReference<>(each);
        messageDispatcher = dispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> arrayList = new ArrayList<>();
        arrayList.add(new SlyBridge.MessageEntry(GiftBroadcastMessage.class, true, false, 0));
        arrayList.add(new SlyBridge.MessageEntry(MultiGiftBroadcastMessage.class, true, false, 0));
        return arrayList;
    }

    @Override
    public void handlerMessage(Message msg) {
        GiftTranslationComponent obj = target.get();
        if (obj == null) {
            return;
        }

        // The two type checks are independent; an object of neither type is ignored.
        if (msg.obj instanceof GiftBroadcastMessage) {
            obj.giftBroadcastInfo((GiftBroadcastMessage)msg.obj);
        }
        if (msg.obj instanceof MultiGiftBroadcastMessage) {
            obj.multiGiftBroadcastInfo((MultiGiftBroadcastMessage)msg.obj);
        }
    }
}
