/*
 * Sync task that ignores every argument; SyncTaskManager still registers and runs it first.
 */
package com.brilano.book.core.db.synctask;

import com.brilano.book.core.db.proxy.IReaderDbDao;

/**
 * NoOpSyncTask
 *
 */
public class NoOpSyncTask implements IDataSyncTask {
    @Override
    public void excecute(boolean sync, long uid, IReaderDbDao sourceDb, IReaderDbDao targetDb) {
        // do nothing
    }
}
