/*
 * Keeps the search history in the local database. The enum singleton holds a DbSearchRecordDao
 * from DbService and fetches it again when onForceResetDao is called. Each write method fires a
 * one-item Flowable on the IO scheduler to run the DAO work off the calling thread, returns at
 * once, and only logs the outcome or error. getSearchRecord instead returns a Flowable that
 * queries on the IO scheduler at each subscription. Every query passes FIX_MAX_NUM as its limit.
 */
package com.brilano.book.core.search;

import com.brilano.book.core.db.dao.DbSearchRecordDao;
import com.brilano.book.core.db.entity.TbSearchRecord;
import com.brilano.book.core.db.proxy.DbService;
import com.brilano.book.core.db.proxy.IDbDaoWatcher;
import com.brilano.book.repository.executor.ThreadExecutor;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tv.athena.klog.api.KLog;
import tv.belreria.auth.service.AuthService;

/**
 * 搜索接口代理实现
 *
 */
public enum SearchRepository implements IDbDaoWatcher, SearchHistoryApi {
    INSTANCE;

    private static final String TAG = "SearchRepository";

    /**
     * 本地存储的固定的最大的关键词数
     */
    public static final int FIX_MAX_NUM = 15;

    /**
     * Shared by all methods and read on IO threads; only onForceResetDao replaces it.
     */
    private DbSearchRecordDao mDbSearchRecordDao;

    SearchRepository() {
        // this is passed to getReaderDbDao as the IDbDaoWatcher, and onForceResetDao repeats the
        // same lookup to obtain a fresh DAO.
        mDbSearchRecordDao = DbService.getInstance().getReaderDbDao(this).getDbSearchRecordDao();
    }

    @Override
    public void onForceResetDao() {
        mDbSearchRecordDao = DbService.getInstance().getReaderDbDao(this).getDbSearchRecordDao();
    }

    @Override
    public void saveSearchRecord(final String keyWords) {
        // The emitted 1 is ignored; it only triggers saveRecord on the IO scheduler, so the caller
        // returns before the database is touched and never learns the result.
        Flowable.just(1)
                .subscribeOn(ThreadExecutor.IO.getScheduler())
                .observeOn(ThreadExecutor.IO.getScheduler())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer o) throws Exception {
                        saveRecord(o);
                    }

                    public void saveRecord(Integer integer) throws Exception {
                        // The duplicate check covers only the rows this query returns for the
                        // FIX_MAX_NUM limit; a matching keyword outside them is not seen, and a
                        // new row is inserted.
                        List<TbSearchRecord> tbRecords = mDbSearchRecordDao.querySearchRecordList(FIX_MAX_NUM);
                        if(null != tbRecords && tbRecords.size() > 0) {
                            for(TbSearchRecord r : tbRecords) {
                                // The match ignores case, so saving Java while java is stored only
                                // refreshes that row's searchTime and keeps the text java. A null
                                // keyWords argument never matches and is inserted; a stored row
                                // with null keyWords throws here, the error consumer logs it and
                                // nothing is saved.
                                if(r.keyWords.equalsIgnoreCase(keyWords)) {
                                    // 内容一样, 更新时间
                                    r.searchTime = new Date();
                                    int index = mDbSearchRecordDao.updateWord(r);
                                    KLog.info(TAG, "update: keyWords=" + keyWords + ", index=" + index);
                                    return;
                                }
                            }
                        }

                        // New rows get the current time and the logged-in uid; id is left unset
                        // here.
                        TbSearchRecord record = new TbSearchRecord();
                        record.keyWords = keyWords;
                        record.searchTime = new Date();
                        record.uid = AuthService.getLoginUid();
                        Long rs = mDbSearchRecordDao.insertBookRecord(record);
                        KLog.info(TAG, "saveSearchRecord: keyWords=" + keyWords + ", rs=" + rs);
                    }
                }, new Consumer<Throwable>() {
                    // Failures are only logged; the caller is not told, and nothing is retried.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        KLog.error(TAG, "throwable.msg=" + throwable.getMessage(), throwable);
                    }
                });
    }

    @Override
    public Flowable<List<SearchRecord>> getSearchRecord() {
        return Flowable.create(new FlowableOnSubscribe<List<SearchRecord>>() {
            @Override
            public void subscribe(FlowableEmitter<List<SearchRecord>> e) throws Exception {
                // Runs again for every subscription, so each subscriber sees the rows as they are
                // then. A null list from the DAO makes the loop throw, and Flowable.create
                // delivers that as onError.
                List<TbSearchRecord> tbRecords = mDbSearchRecordDao.querySearchRecordList(FIX_MAX_NUM);
                List<SearchRecord> result = new ArrayList<>();
                for (TbSearchRecord record : tbRecords) {
                    // Only keyWords, searchTime and id are copied; uid stays in the table row.
                    result.add(new SearchRecord(record.keyWords, record.searchTime, record.id));
                }

                // One list per subscription, so BUFFER never holds more than this item.
                e.onNext(result);
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(ThreadExecutor.IO.getScheduler())
                .observeOn(ThreadExecutor.IO.getScheduler());
    }

    @Override
    public void deleteSearchRecord(final SearchRecord searchRecord) {
        Flowable.just(1)
                .subscribeOn(ThreadExecutor.IO.getScheduler())
                .observeOn(ThreadExecutor.IO.getScheduler())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer o) throws Exception {
                        deleteRecord(o);
                    }

                    public void deleteRecord(Integer integer) throws Exception {
                        // Only id and keyWords are copied into the row given to deleteWord; which
                        // of them picks the row is up to the DAO, and its int result is only
                        // logged.
                        TbSearchRecord record = new TbSearchRecord();
                        record.id = searchRecord.id;
                        record.keyWords = searchRecord.keyWords;
                        int i = mDbSearchRecordDao.deleteWord(record);
                        KLog.info(TAG, "deleteSearchRecord subscribe  index=" + i + "  word=" + searchRecord.keyWords);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        KLog.error(TAG, "throwable.msg=" + throwable.getMessage(), throwable);
                    }
                });
    }

    @Override
    public void deleteAllSearchRecord() {
        Flowable.just(1)
                .subscribeOn(ThreadExecutor.IO.getScheduler())
                .observeOn(ThreadExecutor.IO.getScheduler())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer o) throws Exception {
                        deleteAll(o);
                    }

                    public void deleteAll(Integer integer) throws Exception {
                        // This deletes the rows in batches of at most FIX_MAX_NUM until none remain.
                        List<TbSearchRecord> records = mDbSearchRecordDao.querySearchRecordList(FIX_MAX_NUM);
                        // Repeats until the query yields null or an empty list; 40 rows go as
                        // batches of 15, 15 and 10, then a fourth query comes back empty.
                        while (null != records && records.size() > 0) {
                            mDbSearchRecordDao.deleteAll(records);
                            records = mDbSearchRecordDao.querySearchRecordList(FIX_MAX_NUM);
                        }
                        KLog.info(TAG, "deleteAllSearchRecord");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        KLog.error(TAG, "throwable.msg=" + throwable.getMessage(), throwable);
                    }
                });
    }

}
