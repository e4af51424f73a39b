/*
 * Routes Sly bus messages to a User without keeping it alive. messages() registers interest in
 * CurrencyChargeMessage, and handlerMessage forwards matching payloads to
 * User.onPayConsumeConfirmEvent.
 */
package com.brilano.book.core.web.jsapi;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;
import tv.athena.revenue.api.message.CurrencyChargeMessage;

public class User$$SlyBinder implements SlyBridge.IMessageHandler{
    private SlyBridge messageDispatcher;
    /**
     * Held weakly, so a User that is still subscribed can be collected; handlerMessage then finds
     * null and drops the message.
     */
    private WeakReference<User> target;

    User$$SlyBinder(User target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> methodInfos = new ArrayList<SlyBridge.MessageEntry>();
        methodInfos.add(new SlyBridge.MessageEntry(CurrencyChargeMessage.class, true, false , 0L));
        return methodInfos;
    }

    @Override
    public void handlerMessage(Message msg) {
        User target = this.target.get();
        if (target == null) {
            return;
        }

        // Payloads of any other type are ignored.
        if (msg.obj instanceof CurrencyChargeMessage) {
            target.onPayConsumeConfirmEvent((CurrencyChargeMessage)msg.obj);
        }
    }
}
