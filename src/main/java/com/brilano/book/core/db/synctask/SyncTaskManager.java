/*
 * Runs a fixed sequence of sync tasks against one source and target database pair, in the order
 * they were added: no-op, bookshelf, then read records. Each call to create() builds a new manager
 * with its own task list.
 */
package com.brilano.book.core.db.synctask;

import com.brilano.book.core.db.proxy.IReaderDbDao;
import com.brilano.book.utils.FP;

import java.util.concurrent.CopyOnWriteArrayList;

import tv.athena.klog.api.KLog;

/**
 * DbSynchronizationManager
 *
 */
public class SyncTaskManager {

    private static final String TAG = "DbSynchronizationManager";

    private CopyOnWriteArrayList<IDataSyncTask> tasks = new CopyOnWriteArrayList<>();

    private SyncTaskManager() {
        tasks.add(new NoOpSyncTask());
        tasks.add(new BookRackSyncTask());
        tasks.add(new ReadRecordSyncTask());
    }

    public static SyncTaskManager create() {
        return new SyncTaskManager();
    }
    /**
     * 同步用户数据
     */
    public void executeSync(boolean sync, long uid, IReaderDbDao sourceDb, IReaderDbDao targetDb) {
        // A null database stops the whole run before any task starts.
        if (sourceDb == null || targetDb == null) {
            KLog.error(TAG, "executeSynchData: db to synch can not be null !");
            return;
        }
        // Closed databases are only logged here; the tasks still run against them.
        if (!sourceDb.isOpen() || !targetDb.isOpen()) {
            KLog.error(TAG, "executeSynchData: db open-close sendState, "
                    + "sourceDb.isOpen()=" + sourceDb.isOpen() + ", targetDb.isOpen()=" + targetDb.isOpen());
        }
        // A Throwable that escapes one task skips the tasks after it in the list. It is logged and
        // not rethrown. The bookshelf task catches its own exceptions, so only the other tasks can
        // end the loop this way.
        try {
            if (FP.size(tasks) > 0) {
                KLog.info(TAG, "synchroDataBindUserDb: start");
                for (IDataSyncTask dataSyncTask : tasks) {
                    dataSyncTask.excecute(sync, uid, sourceDb, targetDb);
                }
                KLog.info(TAG, "synchroDataBindUserDb: finished");
            }
        } catch (Throwable t) {
            KLog.error(TAG, "executeSynchData: error, msg = " + t.getMessage(), t, new Object[0]);
        }
    }
}
