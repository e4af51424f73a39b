/*
 * Moves both listener callbacks onto the thread whose Looper was current when the adapter was
 * built. Each call wraps its argument in a Message, and ListenerHandler dispatches by the object's
 * type to the matching abstract method. Subclasses implement only those two methods and must be
 * constructed on a thread with a Looper, since the no-argument Handler constructor needs one.
 */
package com.yy.yycloud.bs2.event;

import android.os.Handler;
import android.os.Message;

import com.yy.yycloud.bs2.transfer.PersistableTransfer;

public abstract class ProgressListenerAdapter implements ProgressListener {

    /**
     * Created at construction, so it binds to the constructing thread's Looper.
     */
    private Handler handler = new ListenerHandler(this);

    public abstract void onProgressEvent(ProgressEvent progressEvent);
    public abstract void onPersistableTransferEvent(PersistableTransfer persistableTransfer);

    public void progressChanged(ProgressEvent progressEvent) {
        Message msg = new Message();
        msg.obj = progressEvent;
        handler.sendMessage(msg);
    }

    public void onPersistableTransfer(PersistableTransfer persistableTransfer) {
        Message msg = new Message();
        msg.obj = persistableTransfer;
        handler.sendMessage(msg);
    }

    static class ListenerHandler extends Handler {
        /**
         * Held strongly: once the upload's task is done, nothing else may hold the adapter, and
         * its queued events (the completion too) must still reach it.
         */
        ProgressListenerAdapter listener;
        ListenerHandler(ProgressListenerAdapter l) {
            listener = l;
        }

        /**
         * Messages carry no what code; the object's runtime type alone chooses the callback, and
         * any other type is ignored.
         */
        public void handleMessage(Message msg) {
            ProgressListenerAdapter listenerAdapter = listener;
            if (listenerAdapter == null) return;

            if (msg.obj instanceof ProgressEvent) {
                listenerAdapter.onProgressEvent((ProgressEvent)msg.obj);
            } else if (msg.obj instanceof PersistableTransfer){
                listenerAdapter.onPersistableTransferEvent((PersistableTransfer)msg.obj);
            }
        }
    }
}
