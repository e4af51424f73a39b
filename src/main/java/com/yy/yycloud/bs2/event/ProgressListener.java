/*
 * Callback contract for transfer progress and for handing out a persistable record of a transfer.
 */
package com.yy.yycloud.bs2.event;

import com.yy.yycloud.bs2.transfer.PersistableTransfer;

/**
 * A listener for transfer progress events.
 */
public interface ProgressListener {
    /**
     * No-op listener for callers that must pass one but do not react to progress.
     */
    public static final ProgressListener EMPTY = new ProgressListener() {
        public void onPersistableTransfer(PersistableTransfer persistableTransfer) {}
        public void progressChanged(ProgressEvent progressEvent) {}
    };

    public void progressChanged(ProgressEvent progressEvent);

    public void onPersistableTransfer(PersistableTransfer persistableTransfer);
}
