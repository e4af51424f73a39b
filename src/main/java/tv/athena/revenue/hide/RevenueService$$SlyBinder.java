/*
 * Connects RevenueService to Sly. messages() declares the two message classes it handles.
 * handlerMessage casts each delivered message and calls serviceUnicast for UnicastMessage or
 * serviceBroadcast for BroadcastMessage on the bound target. No filtering happens here;
 * RevenueService applies its own checks.
 */
package tv.athena.revenue.hide;

import android.os.Message;

import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;
import tv.athena.service.api.message.BroadcastMessage;
import tv.athena.service.api.message.UnicastMessage;

public class RevenueService$$SlyBinder implements SlyBridge.IMessageHandler {

    private RevenueService target;

    private SlyBridge messageDispatcher;

    RevenueService$$SlyBinder(RevenueService target, SlyBridge messageDispatcher) {
        this.target = target;
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.MessageEntry> messages() {
        ArrayList<SlyBridge.MessageEntry> list = new ArrayList<>();
        // The meaning of the extra arguments is defined by SlyBridge.MessageEntry; both entries
        // use the same values.
        list.add(new SlyBridge.MessageEntry(UnicastMessage.class, true, false, 0L));
        list.add(new SlyBridge.MessageEntry(BroadcastMessage.class, true, false, 0L));
        return list;
    }


    @Override
    public void handlerMessage(Message msg) {
        // A message whose obj is null matches neither check and is ignored.
        if (msg.obj instanceof UnicastMessage) {
            target.serviceUnicast((UnicastMessage)msg.obj);
        }
        if (msg.obj instanceof BroadcastMessage) {
            target.serviceBroadcast((BroadcastMessage)msg.obj);
        }
    }

}
