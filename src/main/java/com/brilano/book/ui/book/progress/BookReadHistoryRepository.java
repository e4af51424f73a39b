/*
 * Holds reading progress in three tiers: an in-memory map keyed by uid joined with book id, the
 * read-record table reached through the DAO, and the server API. Single-book reads try the cache,
 * then the database, then the network. Progress found in the database is written back into the
 * cache, and network results are written to both the cache and the database. Saves go to the cache
 * first, which also stamps the read time and chapter index, then to the database, then optionally
 * to the network. A uid of 0 skips network calls, and the DAO is fetched again whenever
 * onForceResetDao is called.
 */
package com.brilano.book.ui.book.progress;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.brilano.book.core.db.dao.DbReadRecordDao;
import com.brilano.book.core.db.entity.TbReadRecord;
import com.brilano.book.core.db.proxy.DbService;
import com.brilano.book.core.db.proxy.IDbDaoWatcher;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.model.domain.ChapterInfo;
import com.brilano.book.repository.ResponseToObservableMapper;
import com.brilano.book.ui.book.chapter.ChapterRepository;
import com.brilano.book.utils.StringUtils;

import io.reactivex.Maybe;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.athena.klog.api.KLog;

/**
 * 查找或者保存阅读进度的仓库
 */
public enum BookReadHistoryRepository implements IDbDaoWatcher {

    /**
     * The sole instance. Its constructor runs on first access and creates the network service and
     * the DAO.
     */
    INSTANCE;

    private BookReadHistoryNetApi netApi;

    /**
     * The key is String.valueOf(uid) plus the book id, so uid 12 with book "b7" gives "12b7". Only
     * clearLocalProgressCache empties it.
     */
    private HashMap<String, BookReadProgress> progressCache = new HashMap<>();

    private DbReadRecordDao mReadRecordDao;

    BookReadHistoryRepository() {
        netApi = ReaderNetServices.getService(BookReadHistoryNetApi.class);
        // Passing this as the watcher lets the database layer call onForceResetDao later.
        mReadRecordDao = DbService.getInstance().getReaderDbDao(this).getDbReadRecordDao();
    }

    @Override
    public void onForceResetDao() {
        // Replaces the DAO so that later queries use the one the database service now provides.
        mReadRecordDao = DbService.getInstance().getReaderDbDao(this).getDbReadRecordDao();
    }

    /**
     * ---------------------------------------------------------------
     * 根据bookId获取阅读进度
     * ---------------------------------------------------------------
     */

    public Observable<Optional<BookReadProgress>> getReadingProgress(long uid, String bookId) {
        // concat subscribes to each source in turn, and firstElement stops at the first item. The
        // cache emits only on a hit, or absent for an empty id. The database emits only for a
        // record that has a chapter id. So the network is queried only when both miss. If uid is 0
        // or less, that final step ends the stream with an error.
        return Observable.concat(getReadingProgressFromCache(uid, bookId),
                getReadProgressFromDB(bookId),
                getReadingProgressFromNet(uid, bookId)).firstElement().toObservable();
    }

    /**
     * ---------------------------------------------------------------
     * 获取全部的阅读进度
     * ---------------------------------------------------------------
     */

    public Observable<List<BookReadProgress>> getReadingProgress(long uid) {
        // zip pairs one database map with one network map. A network error or empty result becomes
        // an empty map, so local progress is still returned. A network entry wins when the book is
        // missing locally or its version is higher, and it then keeps the local totalReadTime. For
        // example, local version 3 against network version 5 picks the network entry, but equal
        // versions keep the local one. Each winner is cached and batch-inserted into the database.
        return Observable
                .zip(getReadingProgressFromDB(uid), getReadingProgressFromNet(uid).onErrorReturnItem(new HashMap<>()).defaultIfEmpty(new HashMap<>()),
                        (BiFunction<Map<String, BookReadProgress>, Map<String, BookReadProgress>, List<BookReadProgress>>) (dbProgress, netProgress) -> {
                            List<TbReadRecord> needUpdateDB = new ArrayList<>();
                            for (BookReadProgress netPro : netProgress.values()) {
                                BookReadProgress tmpDbPro = dbProgress.get(netPro.bookid);
                                if (tmpDbPro != null) {
                                    if (tmpDbPro.version < netPro.version) {
                                        if (dbProgress.get(netPro.bookid) != null) {
                                            netPro.totalReadTime = dbProgress.get(netPro.bookid).totalReadTime;
                                        }
                                        dbProgress.put(netPro.bookid, netPro);
                                        progressCache.put(uid + netPro.bookid, netPro);
                                        needUpdateDB.add(TbReadRecord.conver(netPro));
                                    }
                                } else {
                                    dbProgress.put(netPro.bookid, netPro);
                                    progressCache.put(uid + netPro.bookid, netPro);
                                    needUpdateDB.add(TbReadRecord.conver(netPro));
                                }
                            }
                            //同步阅读记录到db
                            if (!needUpdateDB.isEmpty()) {
                                mReadRecordDao.batchInsertReadRecords(needUpdateDB);
                            }
                            // Values come in HashMap order, unsorted; BookReadProgress.compareTo
                            // sorts them newest first.
                            return new ArrayList<>(dbProgress.values());
                        });
    }

    /**
     * searchSet removes duplicate ids and shrinks as the cache and then the database find books.
     * Every id still left gets a placeholder with a null chapter id. For ids [a, b, c], with a
     * cached and b in the database, the result is a, b, then a placeholder for c: one entry per
     * distinct id.
     */
    public Single<List<BookReadProgress>> getReadingProgress(long uid, List<String> bookIds) {

        Set<String> searchSet = new HashSet<>(bookIds);
        List<BookReadProgress> readResult = new ArrayList<>();

        return getReadingProgressFromCache(uid, searchSet).flatMap((List<BookReadProgress> fromCache) -> {
            //1,Cache中获取
            readResult.addAll(fromCache);
            return getReadingProgressFromDB(uid, searchSet);
        }).map(dbResult -> {
            readResult.addAll(dbResult);

            for (String bkId : searchSet) {
                // A placeholder fails validate() because its chapterId is null.
                readResult.add(new BookReadProgress(bkId, null));
            }
            return readResult;
        });
    }

    private Single<List<BookReadProgress>> getReadingProgressFromCache(long uid, Set<String> bookIds) {
        // This iterates over a copy because the inner map removes found ids from bookIds, leaving
        // only misses for the database step.
        return Observable.fromIterable(new HashSet<>(bookIds)).flatMap((String bkId) -> {
            return getReadingProgressFromCache(uid, bkId).filter((Optional<BookReadProgress> input) -> input.isPresent()).map(input -> {
                bookIds.remove(input.get().bookid);//根据集合查，查到了，就在集合中删除
                return input.get();
            });
        }).toList();
    }

    private Single<List<BookReadProgress>> getReadingProgressFromDB(long uid, Set<String> bookIds) {
        // Hits are cached and flagged for recovery. A database error yields an empty list, so the
        // batch lookup still returns placeholders.
        return mReadRecordDao.queryReadRecords(new ArrayList<>(bookIds)).map((List<TbReadRecord> recordList) -> {
            List<BookReadProgress> result = new ArrayList<>();
            for (TbReadRecord record : recordList) {
                BookReadProgress progress = new BookReadProgress(record);
                result.add(progress);
                progress.needRecoverProgress = true;
                progressCache.put(uid + record.bookId, progress);
                bookIds.remove(record.bookId);
            }
            return result;
        }).onErrorReturnItem(new ArrayList<>());
    }

    /**
     * ---------------------------------------------------------------
     * getReadingProgressFromCache
     * --------------------------------------------------------------
     */

    private Observable<Map<String, BookReadProgress>> getReadingProgressFromCache(long uid) {
        // Emits one map, keyed by book id, of cache entries whose key starts with the uid's
        // digits, then completes.
        return Observable.create((ObservableOnSubscribe<Map<String, BookReadProgress>>) emitter -> {
            Map<String, BookReadProgress> resultMap = new HashMap<>();
            for (Map.Entry<String, BookReadProgress> entry : progressCache.entrySet()) {
                if (entry.getKey().startsWith(String.valueOf(uid))) {
                    resultMap.put(entry.getValue().bookid, entry.getValue());
                }
            }
            emitter.onNext(resultMap);
            emitter.onComplete();
        });
    }

    /**
     * ---------------------------------------------------------------
     * getReadingProgressFromNet
     * --------------------------------------------------------------
     */

    /**
     * 从网路拉取阅读历史
     */
    private Observable<Map<String, BookReadProgress>> getReadingProgressFromNet(long uid) {
        // A uid of 0 gives no items, which defaultIfEmpty in getReadingProgress(uid) turns into an
        // empty map.
        if (uid == 0) {
            return Observable.empty();
        }
        // Entries are not cached here; the merge in getReadingProgress(uid) caches only the
        // winners.
        return netApi.getReadingHistory(uid, null).flatMap(new ResponseToObservableMapper<>()).flatMap((BookReadHistoryNetInfo bookReadHistoryNetInfo) -> {
            Map<String, BookReadProgress> resultMap = new HashMap<>();
            if (bookReadHistoryNetInfo.aryReadingList != null) {
                for (BookReadHistoryNetInfo.Data data : bookReadHistoryNetInfo.aryReadingList) {
                    BookReadProgress progress = new BookReadProgress(data);
                    progress.needRecoverProgress = true;
                    resultMap.put(progress.bookid, progress);
                }
            }
            if (!resultMap.isEmpty()) {
                return Observable.just(resultMap);
            }
            // A null or empty history list emits nothing rather than an empty map.
            return Observable.empty();
        });
    }

    private Observable<Optional<BookReadProgress>> getReadingProgressFromNet(long uid, String bookId) {
        if (uid > 0) {
            // Only the first entry is used. It is written to the database and the cache, so the
            // next lookup for this book stops at the cache. An empty list gives absent.
            return netApi.getReadingHistory(uid, bookId).flatMap(new ResponseToObservableMapper<>()).map(infoList -> {
                if (infoList.aryReadingList != null && !infoList.aryReadingList.isEmpty()) {
                    BookReadHistoryNetInfo.Data data = infoList.aryReadingList.get(0);
                    BookReadProgress progress = new BookReadProgress(data);
                    progress.needRecoverProgress = true;
                    mReadRecordDao.insertReadRecord(TbReadRecord.conver(data));
                    progressCache.put(uid + data.szBookId, progress);
                    return Optional.of(progress);
                } else {
                    return Optional.absent();
                }
            });
        } else {
            return Observable.error(new Exception("Read progress not found"));
        }
    }

    private Observable<Optional<BookReadProgress>> getReadingProgressFromCache(long uid, String bookId) {
        // An empty id returns absent at once, which ends the concat chain before the database and
        // network are tried.
        if (StringUtils.isEmpty(bookId)) {
            return Observable.just(Optional.absent());
        }
        BookReadProgress progress = progressCache.get(uid + bookId);
        if (progress != null) {
            return Observable.just(Optional.of(progress));
        } else {
            // Completing empty, rather than emitting absent, on a miss lets concat move on to the
            // database.
            return Observable.empty();
        }
    }

    /**
     * 保存阅读进度
     */
    public Observable<Boolean> saveReadProgress(long uid, BookReadProgress bookProgress, boolean saveToNet) {
        // concatWith starts the database save only after the cache save completes. takeLast(1)
        // keeps one Boolean. The network post runs only when uid > 0 and saveToNet is true. Any
        // error along the way, such as a failed chapter lookup, becomes false.
        return saveReadProgressToCache(uid, bookProgress)
                .concatWith(saveReadProgressToDB(bookProgress))
                .takeLast(1)
                .flatMap((Boolean result) -> {
                    if (uid > 0 && saveToNet) {
                        return saveReadProgressToNet(uid, bookProgress);
                    } else {
                        return Observable.just(result);
                    }
                })
                .lastOrError().onErrorReturnItem(false).toObservable();
    }


    /**
     * 缓存阅读进度
     */
    public Observable<Boolean> saveReadProgressToCache(long uid, BookReadProgress bookProgress) {
        // The chapter lookup supplies the seq stored as chapterIdx. An absent chapter makes get()
        // throw, and saveReadProgress turns that into false. The caller's object is stored in the
        // cache itself, so later changes to it show in the cache.
        return ChapterRepository.INSTANCE
                .getChapterInfo(bookProgress.bookid, bookProgress.chapterId)
                .map((Optional<ChapterInfo> chapterInfo) -> {
                    //保存章节和章节进度的管理
                    bookProgress.needRecoverProgress = true;
                    bookProgress.lastReadTime = System.currentTimeMillis();
                    bookProgress.chapterIdx = chapterInfo.get().getSeq();
                    progressCache.put(uid + bookProgress.bookid, bookProgress);
                    return true;
                });
    }


    /**
     * 上报阅读进度，使用本地章节seq
     */
    private Observable<Boolean> saveReadProgressToNet(long uid, BookReadProgress bookProgress) {
        // bIsfinish is always 0. The timestamp is in seconds, so 5,432 ms is sent as 5.
        return Observable.just(bookProgress).map(infoWrapper -> {
            BookReadProgressPostInfo postInfo = new BookReadProgressPostInfo();
            postInfo.uid = uid;
            postInfo.szBookId = infoWrapper.bookid;
            postInfo.szChapterId = infoWrapper.chapterId;
            postInfo.nReadWords = infoWrapper.charProgress;
            postInfo.nVersion = infoWrapper.version;
            postInfo.nChapter = infoWrapper.chapterIdx;
            postInfo.szChapterTitle = infoWrapper.chapterTitle;
            postInfo.bIsfinish = 0;
            postInfo.nTimestamp = System.currentTimeMillis() / 1000;
            return postInfo;
        }).flatMap(infoWrapper -> {
            String postData;
            postData = new Gson().toJson(infoWrapper);
            return netApi.saveReadingHistory(postData).flatMap(new ResponseToObservableMapper<>());
        }).map(s -> true)
                .onErrorResumeNext((ObservableSource<Boolean>) it -> {
                    it.onNext(false);
                    it.onComplete();
                });//失败时返回false
    }


    /**
     * A uid of 0 returns false without sending anything. Otherwise the uid and spend time are
     * posted as JSON, and any failure yields false.
     */
    public Observable<Boolean> reportReadTimeToNet(long uid, long nSpendTime) {
        if (uid == 0) {
            return Observable.just(false);
        }
        BookReadTimePostInfo postInfo = new BookReadTimePostInfo();
        postInfo.uid = uid;
        postInfo.nSpendTime = nSpendTime;
        String postData;
        postData = new Gson().toJson(postInfo);
        KLog.info("reportReadTime", "nSpendTime:" + nSpendTime + " uid:" + uid);
        return netApi.reportReadTime(postData)
                .flatMap(new ResponseToObservableMapper<>())
                .map(s -> true)
                .onErrorResumeNext((ObservableSource<Boolean>) it -> {
                    it.onNext(false);
                    it.onComplete();
                });//失败时返回false
    }

    /**
     * ---------------------------------------------------------------
     * getReadingProgressFromDB
     * --------------------------------------------------------------
     */

    /**
     * 从数据库拉取阅读记录
     */
    private Observable<Map<String, BookReadProgress>> getReadingProgressFromDB(long uid) {
        // queryReadRecords() takes no uid; the uid is used only to build cache keys. Every record
        // is cached with the recovery flag set. An empty query result becomes an empty map, so the
        // zip in getReadingProgress(uid) still emits.
        return mReadRecordDao.queryReadRecords().flatMap(recordList -> {
            Map<String, BookReadProgress> resultMap = new HashMap<>();
            for (TbReadRecord record : recordList) {
                BookReadProgress progress = new BookReadProgress(record);
                progress.needRecoverProgress = true;
                progressCache.put(uid + record.bookId, progress);
                resultMap.put(progress.bookid, progress);
            }
            return Maybe.just(resultMap);
        }).defaultIfEmpty(new HashMap<>()).toObservable();
    }

    private Observable<Optional<BookReadProgress>> getReadProgressFromDB(String bookId) {
        // The query runs on subscription. A missing record, or one without a chapter id, completes
        // empty so concat moves on to the network. This path does not fill the cache.
        return Maybe.create((MaybeOnSubscribe<BookReadProgress>) emitter -> {
            TbReadRecord record = mReadRecordDao.queryRecordRecord(bookId);

            if (record != null && !StringUtils.isEmpty(record.readChapterId)) {
                BookReadProgress progress = new BookReadProgress(record);
                progress.needRecoverProgress = true;
                emitter.onSuccess(progress);
            } else {
                emitter.onComplete();
            }
        }).map(Optional::of).toObservable();
    }

    /**
     * ---------------------------------------------------------------
     * saveReadProgressToDB
     * --------------------------------------------------------------
     */

    private Observable<Boolean> saveReadProgressToDB(BookReadProgress bookProgress) {
        // Inserts when no record exists for the book id and updates otherwise. The work runs on
        // the thread that subscribes.
        return Observable.just(true)
                .doOnNext((Consumer<Boolean>) s -> {
                    TbReadRecord record = TbReadRecord.conver(bookProgress);
                    KLog.info("saveProgress", "saveReadProgressToDB:" + bookProgress);
                    if (mReadRecordDao.queryRecordRecord(bookProgress.bookid) == null) {
                        mReadRecordDao.insertReadRecord(record);
                    } else {
                        mReadRecordDao.updateReadRecord(record);
                    }
                });
    }

    /**
     * 清除缓存在内存中进度
     */
    public void clearLocalProgressCache() {
        // Clears only the memory tier; database records remain.
        progressCache.clear();
    }
}
