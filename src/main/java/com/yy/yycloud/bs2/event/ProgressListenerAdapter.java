package com.yy.yycloud.bs2.event;

import android.os.Handler;
import android.os.Message;

import com.yy.yycloud.bs2.transfer.PersistableTransfer;

import java.lang.ref.WeakReference;

public abstract class ProgressListenerAdapter implements ProgressListener {

    /**
     * The handler binds to the looper of the thread that constructs the adapter, so subclass
     * callbacks run there, not on the transfer thread.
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
         * A weak reference, so queued messages do not keep the adapter alive; once it is
         * collected, pending events are dropped.
         */
        WeakReference<ProgressListenerAdapter> listener;
        ListenerHandler(ProgressListenerAdapter l) {
            listener = new WeakReference<ProgressListenerAdapter>(l);
        }

        public void handleMessage(Message msg) {
            ProgressListenerAdapter listenerAdapter = listener.get();
            if (listenerAdapter == null) return;

            if (msg.obj instanceof ProgressEvent) {
                listenerAdapter.onProgressEvent((ProgressEvent)msg.obj);
            } else if (msg.obj instanceof PersistableTransfer){
                listenerAdapter.onPersistableTransferEvent((PersistableTransfer)msg.obj);
            }
        }
    }
}
