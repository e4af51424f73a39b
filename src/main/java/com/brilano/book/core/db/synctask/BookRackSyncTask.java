/*
 * For one user id, copies bookshelf rows that the source database reports as unsynced into the
 * target database. It then appends that uid to each source row's comma-separated syncUids and
 * writes the rows back to the source. Nothing runs when sync is false.
 */
package com.brilano.book.core.db.synctask;

import android.text.TextUtils;

import com.brilano.book.core.book.convert.BookConverter;
import com.brilano.book.core.db.dao.DbBookRackDao;
import com.brilano.book.core.db.entity.TbBookRack;
import com.brilano.book.core.db.proxy.IReaderDbDao;
import com.brilano.book.utils.FP;

import java.util.List;

import tv.athena.klog.api.KLog;

/**
 * 书架 - 数据同步
 *
 */
public class BookRackSyncTask implements IDataSyncTask {

    private static final String TAG = "TbBookRackSyncTask";

    @Override
    public void excecute(boolean sync, long uid, IReaderDbDao sourceDb, IReaderDbDao targetDb) {
        if (sync) {
            DbBookRackDao sourceBookRackDao = sourceDb.getDbBookRackDao();
            DbBookRackDao targetBookRackDao = targetDb.getDbBookRackDao();
            KLog.info(TAG, "synchroDataBindUserDb: onNext, action");
            List<TbBookRack> bookList = sourceBookRackDao.getBookRackNotSync();
            try {
                // The insert list is filtered from bookList before the loop below edits syncUids,
                // so the filter sees each uid list as it was read from the source.
                List<TbBookRack> finalList =
                    BookConverter.deepCopy(BookConverter.filterUnsyncedRacks(bookList, uid));
                // 记录已同步到的用户 id
                for (TbBookRack bookRack : bookList) {
                    // For uid 42: an empty syncUids becomes "42", "7" becomes "7,42", and "7,42"
                    // is left as is by the continue.
                    if (TextUtils.isEmpty(bookRack.syncUids)) {
                        bookRack.syncUids = "" + uid;
                    } else {
                        if (BookConverter.splitCommaList(bookRack.syncUids).contains("" + uid)) {
                            continue;
                        }
                        bookRack.syncUids += "," + uid;
                    }
                }
                if (FP.size(finalList) > 0) {
                    KLog.info(TAG, "batchInsertBookRacks: bookList size = "
                        + finalList.size());
                    targetBookRackDao.insertBookRacks(finalList);
                }
                // Every rack from bookList is written back to the source only after the target
                // insert, including ones that hit the continue; a failed insert leaves them unsynced.
                KLog.info(TAG, "excecute, sourceUpdateResult : "
                    + sourceBookRackDao.updateBookRacks(bookList));
            } catch (Exception e) {
                // A failure in filtering, inserting or updating is logged and swallowed, so the
                // caller sees a normal return.
                KLog.error(TAG, "excecute, Exception : ", e, new Object[0]);
            }
        }
    }
}
