/*
 * When sync is true, copies every read record from the source database into the target database.
 * Records reach the subscriber from the source query, and a non-empty list is inserted on the IO
 * scheduler. That insert can finish after excecute returns, and its outcome is not reported to the
 * caller. Unlike the bookshelf task, no per-user sync marks are kept.
 */
package com.brilano.book.core.db.synctask;

import com.brilano.book.core.db.dao.DbReadRecordDao;
import com.brilano.book.core.db.entity.TbReadRecord;
import com.brilano.book.core.db.proxy.IReaderDbDao;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.utils.FP;

import io.reactivex.functions.Consumer;

import java.util.List;

import tv.athena.klog.api.KLog;

/**
 * 最近阅读 - 数据同步
 *
 */
public class ReadRecordSyncTask implements IDataSyncTask {

    private static final String TAG = "TbBookReadRecodeSyncTask";

    @Override
    public void excecute(boolean sync, long uid, IReaderDbDao sourceDb, IReaderDbDao targetDb) {

        if (sync) {
            DbReadRecordDao sourceRecordDao = sourceDb.getDbReadRecordDao();
            // Final so that the anonymous Runnable below can capture it.
            final DbReadRecordDao targetRecordDao = targetDb.getDbReadRecordDao();
            KLog.info(TAG, "synchroDataBindUserDb: onNext, action");
            sourceRecordDao.queryReadRecords().subscribe(
                new Consumer<List<TbReadRecord>>() {
                    @Override
                    public void accept(final List<TbReadRecord> list) throws Exception {
                        // An empty result schedules no work at all.
                        if (FP.size(list) > 0) {
                            KLog.info(TAG, "batchInsertBookRacks: tbReadRecords size = " + list.size());
                            ThreadExecutor.IO.getScheduler().scheduleDirect(new Runnable() {
                                @Override
                                public void run() {
                                    targetRecordDao.batchInsertReadRecords(list);
                                }
                            });
                        }
                    }
                });
        }
    }
}
