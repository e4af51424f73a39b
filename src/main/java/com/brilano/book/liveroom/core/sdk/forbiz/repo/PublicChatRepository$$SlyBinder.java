/*
 * Routes gift broadcast messages from a SlyBridge dispatcher to a PublicChatRepository. The host
 * is held only weakly, so this binder never keeps it alive. messages() lists the two message
 * classes it accepts, and handlerMessage forwards each one to the matching host method.
 */
package com.brilano.book.liveroom.core.sdk.forbiz.repo;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;
import tv.athena.revenue.api.message.GiftBroadcastMessage;
import tv.athena.revenue.api.message.MultiGiftBroadcastMessage;

public class PublicChatRepository$$SlyBinder implements SlyBridge.IMessageHandler {

    /**
     * Once the host is garbage-collected, handlerMessage drops every message it receives.
     */
    private WeakReference<PublicChatRepository> target;
    private SlyBridge messageDispatcher;

    PublicChatRepository$$SlyBinder(PublicChatRepository target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> messageInfoList = new ArrayList<>();
        // Registers the multi-recipient gift broadcast type, and then the single gift broadcast
        // type.
        messageInfoList.add(new SlyBridge.MessageEntry(MultiGiftBroadcastMessage.class, true, false, 0L));
        messageInfoList.add(new SlyBridge.MessageEntry(GiftBroadcastMessage.class, true, false, 0L));
        return messageInfoList;
    }

    @Override
    public void handlerMessage(Message message) {
        PublicChatRepository hostObj = target.get();
        // The host was collected, so the message is dropped.
        if (hostObj == null) {
            return;
        }
        // These are two independent if checks, so an object that matched both types would reach
        // both host methods.
        if (message.obj instanceof MultiGiftBroadcastMessage) {
            hostObj.multiGiftBroadcastInfo((MultiGiftBroadcastMessage) message.obj);
        }
        if (message.obj instanceof GiftBroadcastMessage) {
            hostObj.giftBroadcastInfo((GiftBroadcastMessage) message.obj);
        }
    }
}
