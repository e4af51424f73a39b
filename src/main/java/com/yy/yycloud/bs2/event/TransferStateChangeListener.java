package com.yy.yycloud.bs2.event;

import com.yy.yycloud.bs2.transfer.Transfer;

public interface TransferStateChangeListener {

    /** Ignores every change; the default of a request that sets no listener. */
    TransferStateChangeListener EMPTY = new TransferStateChangeListener() {
        @Override
        public void transferStateChanged(Transfer.TransferState state) {
        }
    };

    void transferStateChanged(Transfer.TransferState state);
}
