/*
 * Delivers transfer state changes on the thread that constructed the adapter, posting each state
 * through StateHandler to onTransferStateChanged.
 */
package com.yy.yycloud.bs2.event;

import android.os.Handler;
import android.os.Message;

import com.yy.yycloud.bs2.transfer.Transfer;

import java.lang.ref.WeakReference;

public abstract class TransferStateListenerAdapter implements TransferStateChangeListener {

    private Handler handler = new StateHandler(this);

    public abstract void onTransferStateChanged(Transfer.TransferState state);

    public void transferStateChanged(Transfer.TransferState state) {
        Message msg = new Message();
        msg.obj = state;
        handler.sendMessage(msg);
    }

    static class StateHandler extends Handler {
        /**
         * Unlike ProgressListenerAdapter, this is held weakly. Once the adapter is garbage
         * collected, states still queued are dropped by the null check below.
         */
        WeakReference<TransferStateListenerAdapter> listener;
        StateHandler(TransferStateListenerAdapter l) {
            listener = new WeakReference<TransferStateListenerAdapter>(l);
        }

        public void handleMessage(Message msg) {
            TransferStateListenerAdapter listenerAdapter = listener.get();
            if (listenerAdapter == null) return;

            if (msg.obj instanceof Transfer.TransferState) {
                listenerAdapter.onTransferStateChanged((Transfer.TransferState)msg.obj);
            }
        }
    }
}
