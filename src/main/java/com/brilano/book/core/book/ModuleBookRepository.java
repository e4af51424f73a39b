/*
 * An enum singleton that is the book data layer. It joins the local database (book rows and book
 * rack rows), the network API and three in-memory caches: book details by id, the rack's book ids,
 * and chapter-end recommendations. Most methods return cold Observables whose database or network
 * work starts only on subscription. Rack sync starts in getBookRackInfo, which fetches the server
 * shelf and compares its version with the value from LocalDataManager. It then merges the shelf
 * with reading progress from BookReadHistoryRepository through matchLocalReadDataToBookRack or
 * handleTraceData. The DAO fields can be swapped at any time by onForceResetDao.
 */
package com.brilano.book.core.book;

import android.annotation.SuppressLint;

import com.brilano.book.core.bookrack.BookRackService;
import com.brilano.book.core.book.base.ActionType;
import com.brilano.book.core.book.base.BookTraceRsp;
import com.brilano.book.core.book.base.ExitRecommend;
import com.brilano.book.core.book.convert.BookConverter;
import com.brilano.book.core.book.model.ChapterEndRecommend;
import com.brilano.book.core.db.dao.DbBookDao;
import com.brilano.book.core.db.dao.DbBookRackDao;
import com.brilano.book.core.db.entity.TbBook;
import com.brilano.book.core.db.entity.TbBookRack;
import com.brilano.book.core.db.proxy.DbService;
import com.brilano.book.core.db.proxy.IDbDaoWatcher;
import com.brilano.book.core.module.ModuleDataParser;
import com.brilano.book.core.readset.ReadTimeManager;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.liveroom.core.module.model.Module;
import com.brilano.book.liveroom.core.module.model.ModuleInfo;
import com.brilano.book.repository.ApiResponse;
import com.brilano.book.repository.LocalException;
import com.brilano.book.repository.ResponseToObservableMapper;
import com.brilano.book.ui.book.progress.BookReadHistoryRepository;
import com.brilano.book.ui.book.progress.BookReadProgress;
import com.brilano.book.ui.util.FormatUtil;
import com.brilano.book.ui.utils.LocalDataManager;
import com.brilano.book.utils.AppVersionUtils;
import com.brilano.book.utils.CopyrightUtils;
import com.brilano.book.utils.DisposableUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;
import tv.belreria.auth.service.AuthService;

/**
 * 图书
 */
public enum ModuleBookRepository implements ModuleBookApi, IDbDaoWatcher {
    /**
     * The only constant. The instance fields below are set while it is constructed, which happens
     * before the static block that fills defaultQueryField runs; none of the field initializers
     * read that static.
     */
    INSTANCE;

    public static final String TAG = "ModuleBookRepository";
    /**
     * Both DAOs come from the same reader DAO holder, with this repository passed as its watcher.
     * They are read inside each subscribe body rather than captured, so an Observable built before
     * onForceResetDao still uses the new DAOs if it is subscribed afterwards.
     */
    private DbBookDao mBookDao = DbService.getInstance().getReaderDbDao(this).getTbBookDao();
    private DbBookRackDao mDbBookRackDao = DbService.getInstance().getReaderDbDao(this).getDbBookRackDao();
    private ModuleBookNetApi mBookApi = ReaderNetServices.getService(ModuleBookNetApi.class);

    /**
     * Book details keyed by book id. Both network getBookInfo paths put entries here, and
     * getBookInfoFromCache reads them. Nothing in this class removes entries, so a cached book is
     * served for the rest of the process.
     */
    private HashMap<String, Book> cache = new HashMap<>();
    /**
     * Book ids currently on the rack, rebuilt from the database by setBookRackIdCache each time a
     * rack is added to or deleted through addToLocalBookRack.
     */
    private List<String> bookRackCache = new ArrayList<>();

    /**
     * Re-fetches both DAOs from DbService; as the watcher callback, it is invoked when the
     * database layer forces a reset.
     */
    @Override
    public void onForceResetDao() {
        mBookDao = DbService.getInstance().getReaderDbDao(this).getTbBookDao();
        mDbBookRackDao = DbService.getInstance().getReaderDbDao(this).getDbBookRackDao();
    }

    @Override
    public Observable<Integer> insertBook(TbBook book) {
        // Inserts the row on subscription and emits the returned row id. A result of zero or less
        // becomes an error carrying no message.
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                long result = mBookDao.insert(book);
                KLog.info(TAG, "insertBook result : " + result);
                if (result > 0) {
                    // The long row id is narrowed to int, so only ids up to Integer.MAX_VALUE come
                    // through unchanged.
                    emitter.onNext((int)result);
                } else {
                    emitter.onError(new Throwable());
                }
            }
        });
    }

    @Override
    public Observable<Integer> updateBook(TbBook book) {
        // Emits the count of rows updated. When no row matched (result 0), it signals an error
        // instead, so callers can treat "book not stored yet" as failure.
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                int result = mBookDao.update(book);
                KLog.info(TAG, "updateBook result : " + result);
                if (result > 0) {
                    emitter.onNext(result);
                } else {
                    emitter.onError(new Throwable());
                }
            }
        });
    }

    @Override
    public Observable<TbBook> queryTbBook(String bookId) {
        // A missing book is reported through onError rather than by completing empty, so
        // subscribers must handle the error path for unknown ids.
        return Observable.create(new ObservableOnSubscribe<TbBook>() {
            @Override
            public void subscribe(ObservableEmitter<TbBook> emitter) throws Exception {
                TbBook book = mBookDao.queryBook(bookId);
                if (book != null) {
                    emitter.onNext(book);
                } else {
                    emitter.onError(new Throwable());
                }
            }
        });
    }

    @Override
    public Observable<Book> getBookInfo(String bookId) {
        // Cache first, network second. concatWith subscribes to the network source only after the
        // cache source completes, and firstElement disposes once one item arrives. So for an id
        // already in cache no request is made; for an unknown id the cache side completes empty
        // and the network result is taken.
        return getBookInfoFromCache(bookId).concatWith(getBookInfoFromNet(bookId)).firstElement().toObservable();
    }

    private Observable<Book> getBookInfoFromCache(String bookId) {
        Book local = cache.get(bookId);
        if (null != local) {
            return Observable.just(local);
        }

        // Completing with no item is what lets the concat in getBookInfo fall through to the
        // network.
        return Observable.empty();
    }

    public static String defaultQueryField = null;

    static {
        List<String> extMsg = new ArrayList<>();
        extMsg.add("nChapterCount");
        extMsg.add("nLastUpdateTime");
        extMsg.add("nOnlineNum");
        extMsg.add("szCopyright");
        extMsg.add("szLastChapter");
        extMsg.add("nSaleStatus");
        extMsg.add("nVersion");
        defaultQueryField = CopyrightUtils.getInstance().buildQueryField(extMsg);
    }

    private Observable<Book> getBookInfoFromNet(final String bookId) {
        final ModuleBookRepository repository = this;
        // Queries one book id with the default field list, then unwraps the ApiResponse through
        // ResponseToObservableMapper before the list is inspected.
        return mBookApi.getBookInfo(1, bookId, 0, defaultQueryField)
                .flatMap(new ResponseToObservableMapper<List<Book>>())
                .flatMap(new Function<List<Book>, ObservableSource<? extends Book>>() {
                    @Override
                    public ObservableSource<? extends Book> apply(final List<Book> list) throws Exception {
                        // An empty result list becomes an IllegalArgumentException, so getBookInfo
                        // errors for an id the server does not know.
                        if (list.isEmpty()) {
                            return Observable.error(new IllegalArgumentException("no book data in net response"));
                        } else {
                            // The first book's name and cover are written into its rack row.
                            // Because updateBookInfo's Observable is created without a scheduler,
                            // this database write runs on the thread handling the response. A book
                            // that is not on the rack just updates zero rows and emits nothing.
                            repository.updateBookInfo(bookId, list.get(0).szBookName, list.get(0).szCover).subscribe();
                            repository.cache.put(bookId, list.get(0));
                            return Observable.just(list.get(0));
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public Observable<List<Book>> getBookInfo(int nBooktype, String aryBookId, int nForce, String aryQueryField) {
        final ModuleBookRepository repository = this;
        // Batch form. The caller chooses the book type, ids, force flag and fields, and the
        // results feed the same in-memory cache used by the single-id getBookInfo.
        return mBookApi.getBookInfo(nBooktype, aryBookId, nForce, aryQueryField)
                        .flatMap(new ResponseToObservableMapper<List<Book>>())
                        .doOnNext(new Consumer<List<Book>>() {
                            @Override
                            public void accept(List<Book> books) throws Exception {
                                // Every returned book is cached under its own szBookId. A later
                                // getBookInfo(bookId) for any of them is then answered without a
                                // request.
                                for (Book book : books) {
                                    repository.cache.put(book.szBookId, book);
                                }
                                // Only the first book of the batch has its rack name and cover
                                // refreshed. Errors from that write go to the DisposableUtils
                                // consumer tagged with TAG instead of the stream.
                                if (books != null && books.size() > 0) {
                                    repository.updateBookInfo(books.get(0).szBookId,
                                            books.get(0).szBookName,
                                            books.get(0).szCover).subscribe(Functions.emptyConsumer(), DisposableUtils.create(TAG));
                                }
                            }
                        }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 写入本地书架
     * ADD：插入书架记录
     * 其他：按书籍 id 删除书架记录
     */
    @Override
    public Observable<String> addToLocalBookRack(final int nAction, final long uid, final List<TbBookRack> racks) {
        // ADD inserts the given rows. Any other action value takes the delete branch, which only
        // looks at each rack's bookId.
        if (nAction == ActionType.ADD.getAction()) {
            return Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    List<Long> results = mDbBookRackDao.insertBookRacks(racks);
                    // The id cache is rebuilt right after the write and before the result is
                    // emitted. Subscribers therefore see bookRackCache already matching the
                    // database.
                    setBookRackIdCache().subscribe();

                    if (results != null && results.size() > 0) {
                        // The string is the list's toString form, for example "[12, 13]" when two
                        // rows got ids 12 and 13.
                        emitter.onNext(results + "");
                        emitter.onComplete();
                    } else {
                        // An empty or null id list from the insert is reported as a database
                        // failure, with the LocalException.DB_FAIL code as the message.
                        emitter.onError(new Throwable(LocalException.DB_FAIL.getCode()));
                    }
                }
            });
        } else {
            return Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    // Deletion is keyed by book id alone. Two rack entries with the same bookId
                    // produce a duplicate id in this list, and the deleted-row count is what gets
                    // emitted.
                    List<String> list = new ArrayList<>();
                    for (TbBookRack rack : racks) {
                        list.add(rack.bookId);
                    }
                    int result = mDbBookRackDao.deleteBookRacks(list);

                    setBookRackIdCache().subscribe();

                    if (result > 0) {
                        emitter.onNext(result + "");
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Throwable(LocalException.DB_FAIL.getCode()));
                    }
                }
            });
        }
    }

    /**
     * 上报书架变更
     * nTimestamp 取书架记录的修改时间（秒），nVersion 为本地书架版本号加一
     */
    @Override
    public Observable<String> addToBookRack(int nAction, long uid, List<TbBookRack> racks) {
        // Builds the JSON body by hand. Each entry pairs szBookId with a timestamp in seconds, and
        // the request also carries the action, uid and version.
        JSONArray bookIds = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < racks.size(); i++) {
                JSONObject aryBookId = new JSONObject();
                aryBookId.put("szBookId", racks.get(i).bookId);
                // The rack's millisecond time is reduced to seconds by integer division. For
                // example, 1500000000999 becomes 1500000000.
                aryBookId.put("nTimestamp", racks.get(i).lastModifyTime / 1000);

                bookIds.put(aryBookId);
            }

            jsonObject.put("nAction", nAction);
            jsonObject.put("uid", uid);
            jsonObject.put("nVersion", LocalDataManager.getInstance().getUid() + 1);
            jsonObject.put("szBookIds", bookIds);
        } catch (JSONException e) {
            // If a JSONException occurs, it is logged and the request is still sent with whatever
            // fields were already put.
            KLog.error(TAG, "addToBookRack e = ", e);
        }

        return mBookApi.addToBookRack(jsonObject.toString())
                       .flatMap(new ResponseToObservableMapper<String>());
    }

    @Override
    public Observable<Boolean> checkBookRack(final String bookId) {
        // Emits true when the database holds at least one rack row for the id, false otherwise,
        // including when the DAO returns null.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                List<TbBookRack> racks = mDbBookRackDao.getRackByBookId(bookId);
                emitter.onNext(racks != null && racks.size() > 0 ? true : false);
            }
        });
    }

    @Override
    public Observable<List<TbBookRack>> getSyncBookList(final long uid, final int nAction) {
        return Observable.create(new ObservableOnSubscribe<List<TbBookRack>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<TbBookRack>> emitter) throws Exception {
                // Action 1 asks for the whole rack. An empty rack is reported as an error so the
                // caller has nothing to upload.
                if (nAction == 1) {
                    List<TbBookRack> racks = mDbBookRackDao.getBookRackAll();
                    if (racks != null && racks.size() > 0) {
                        emitter.onNext(racks);
                    } else {
                        emitter.onError(new Exception());
                    }
                } else {
                    // Any other action uploads only rows not yet synced, with their times first
                    // adjusted from reading progress.
                    final List<TbBookRack> bookRackNotSync = mDbBookRackDao.getBookRackNotSync();
                    List<String> bookids = new ArrayList<>();

                    if (bookRackNotSync != null && bookRackNotSync.size() > 0) {
                        for (TbBookRack item : bookRackNotSync) {
                            bookids.add(item.bookId);
                        }
                    } else {
                        // The early return stops the progress lookup from running when there is
                        // nothing to sync.
                        emitter.onError(new Exception());
                        return;
                    }

                    BookReadHistoryRepository.INSTANCE.getReadingProgress(AuthService.getLoginUid(), bookids).subscribe(new SingleObserver<List<BookReadProgress>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(List<BookReadProgress> bookReadProgressList) {
                            handleProgressList(bookReadProgressList);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // If progress cannot be read, the unsynced rows are emitted unchanged.
                            // The list is known to be non-empty here, because the empty case
                            // already returned earlier.
                            if (bookRackNotSync != null && bookRackNotSync.size() > 0) {
                                emitter.onNext(bookRackNotSync);
                            } else {
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new Exception());
                                }
                            }
                        }

                        public void handleProgressList(List<BookReadProgress> bookReadProgressList) {
                            // 用本地书架数据中的时间戳，对比阅读进度中的时间戳，使用更晚的进行替换
                            List<TbBookRack> result = new ArrayList<>();
                            if (bookReadProgressList != null && bookReadProgressList.size() > 0) {
                                HashMap<String, BookReadProgress> progressMap = new HashMap<>();
                                for (BookReadProgress progress : bookReadProgressList) {
                                    // Progress with chapterIdx of 0 or less is ignored. Books with
                                    // no real reading position therefore drop out of the result
                                    // below.
                                    if (progress.chapterIdx > 0) {
                                        progressMap.put(progress.bookid, progress);
                                    }
                                }

                                for (TbBookRack item : bookRackNotSync) {
                                    if (progressMap.containsKey(item.bookId)) {
                                        // The later of the add time and the last read time wins.
                                        // With addTimestamp 5000 and lastReadTime 8000,
                                        // lastModifyTime becomes 8000; a book with no progress
                                        // entry is left out of result entirely.
                                        item.lastModifyTime = Math.max(item.addTimestamp, progressMap.get(item.bookId).lastReadTime);
                                        result.add(item);
                                    }
                                }
                            }

                            // If no unsynced book had usable progress, the stream errors instead
                            // of emitting an empty list.
                            if (result.size() > 0) {
                                emitter.onNext(result);
                            } else {
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new Exception());
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public Observable<BookTraceRsp> getBookRackInfo() {
        return Observable.create(new ObservableOnSubscribe<BookTraceRsp>() {
            @Override
            public void subscribe(final ObservableEmitter<BookTraceRsp> emitter) throws Exception {
                // loginFlag is 1 when either the app version changed or the rack's logged-in flag
                // is set. For example, the same version with the flag set gives 1, and the same
                // version with the flag cleared gives 0.
                final boolean isNewVersion = AppVersionUtils.isVersionUpgraded();
                final boolean isFirstLoginForBookRack = BookRackService.getInstance().isLoggedIn();
                KLog.info(TAG, "getBookRackInfo isNewVersion = " + isNewVersion + "，isFirstLoginForBookRack = " + isFirstLoginForBookRack);
                final int loginFlag = (isFirstLoginForBookRack || isNewVersion) ? 1 : 0;
                mBookApi.getBookTraceRsp(loginFlag)
                        .flatMap(new ResponseToObservableMapper<BookTraceRsp>())
                        .subscribe(new Observer<BookTraceRsp>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(BookTraceRsp bookTraceRsp) {
                                handleRsp(bookTraceRsp);
                            }

                            public void handleRsp(BookTraceRsp bookTraceRsp) {
                                // On a successful response, the first-login state is cleared right
                                // away, so the next call sends 0 unless the version or flag
                                // changes again.
                                recoverFirstLogin(loginFlag != 0);

                                final List<TbBookRack> oldBookRackList = mDbBookRackDao.getBookRackAll();
                                int localReadMinutes = ReadTimeManager.getInstance().getTodayReadMinutes();
                                // The server read time goes through FormatUtil.secondsToMinutes,
                                // and the larger of that and today's locally counted minutes is
                                // kept. Time read offline is therefore not lost.
                                bookTraceRsp.mReadTime = Math.max(FormatUtil.secondsToMinutes(bookTraceRsp.mReadTime), localReadMinutes);

                                final List<BookTraceRsp.BookTraceItem> newAddBookshelf = new ArrayList<>();//新增书籍
                                // The LocalDataManager value acts as the local rack version. If it
                                // is 3 and the server sends nVersion 5, the local rack is wiped, 5
                                // is stored, and every server book is treated as newly added. If
                                // both are 5, the local rack is merged instead.
                                if (LocalDataManager.getInstance().getUid() < bookTraceRsp.nVersion) {
                                    // 清空本地书架
                                    mDbBookRackDao.deleteAll();
                                    LocalDataManager.getInstance().setUid(bookTraceRsp.nVersion);
                                    //服务器的数据整体是新的
                                    bookTraceRsp.newAddBookshelf = bookTraceRsp.aryBookshelf;
                                    // Progress matching takes over emitting, so this handler emits
                                    // nothing directly.
                                    matchLocalReadDataToBookRack(bookTraceRsp, emitter);
                                } else {
                                    if (oldBookRackList != null && oldBookRackList.size() > 0) {
                                        //本地版本号不旧，合并阅读进度与本地书架
                                        handleTraceData(bookTraceRsp, oldBookRackList, emitter);
                                    } else {
                                        //本地书架为空，服务器书架全部作为新增
                                        bookTraceRsp.newAddBookshelf = bookTraceRsp.aryBookshelf;
                                        matchLocalReadDataToBookRack(bookTraceRsp, emitter);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A DNS failure (UnknownHostException) leaves the first-login flag
                                // set, so the next attempt still asks the server with loginFlag 1.
                                // Other errors clear it as on success.
                                if (!(e instanceof UnknownHostException)) {
                                    recoverFirstLogin(loginFlag != 0);
                                }

                                // Offline fallback. A fresh response with no server shelf is
                                // merged with the unsynced local rows, so handleTraceData sees a
                                // null server list and returns only the local items with progress
                                // applied.
                                final List<TbBookRack> notSyncBookRacks = mDbBookRackDao.getBookRackNotSync();
                                BookTraceRsp bookTraceRsp = new BookTraceRsp();
                                bookTraceRsp.mReadTime = ReadTimeManager.getInstance().getTodayReadMinutes();
                                if (notSyncBookRacks != null && notSyncBookRacks.size() > 0) {
                                    handleTraceData(bookTraceRsp, notSyncBookRacks, emitter);
                                } else {
                                    // With no unsynced rows, there is nothing to show from the
                                    // fallback, so the stream errors.
                                    if (!emitter.isDisposed()) {
                                        emitter.onError(new Exception());
                                    }
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });
    }


    private void matchLocalReadDataToBookRack(BookTraceRsp bookTraceRsp, final ObservableEmitter<BookTraceRsp> emitter) {
        // A null response becomes an error rather than an empty shelf.
        if (bookTraceRsp == null) {
            if (!emitter.isDisposed()) {
                emitter.onError(new Exception());
            }
            return;
        }

        // An empty or missing server shelf is emitted as is, with no progress lookup.
        if (bookTraceRsp.aryBookshelf == null || bookTraceRsp.aryBookshelf.size() == 0) {
            if (!emitter.isDisposed()) {
                emitter.onNext(bookTraceRsp);
            }
            return;
        }

        // 用阅读进度匹配服务器书架
        final BookTraceRsp cacheBookTraceRsp = bookTraceRsp;
        List<String> bookids = new ArrayList<>();
        for (BookTraceRsp.BookTraceItem item : cacheBookTraceRsp.aryBookshelf) {
            // Server timestamps arrive in seconds and are changed to milliseconds in place, so
            // 1500000000 becomes 1500000000000. Calling this twice on the same response would
            // multiply them again.
            item.nTimestamp = item.nTimestamp * 1000;
            bookids.add(item.szBookId);
        }

        BookReadHistoryRepository.INSTANCE.getReadingProgress(AuthService.getLoginUid(), bookids).subscribe(new SingleObserver<List<BookReadProgress>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<BookReadProgress> bookReadProgressList) {
                handleProgressList(bookReadProgressList);
            }

            @Override
            public void onError(Throwable e) {
                KLog.info(TAG, "handleTraceData Throwable = " + e);
                // If the progress lookup fails, the shelf is still emitted, with converted
                // timestamps but no local progress applied.
                if (!emitter.isDisposed()) {
                    emitter.onNext(cacheBookTraceRsp);
                }
            }

            public void handleProgressList(List<BookReadProgress> bookReadProgressList) {
                // BookConverter.applyReadProgress writes local reading progress into the server
                // shelf items before the whole response is emitted.
                BookConverter.applyReadProgress(cacheBookTraceRsp.aryBookshelf, bookReadProgressList);
                emitter.onNext(cacheBookTraceRsp);
            }
        });
    }

    /**
     * 用阅读进度匹配本地书架，再与云端书架合并：
     * 1、云端有、本地书架没有的书籍，记为新增书籍
     * 2、云端书籍版本号大于本地版本号时，更新版本号、书名、封面并标记有更新
     * 3、本地书籍没有阅读进度时，使用云端进度
     */
    private void handleTraceData(BookTraceRsp bookTraceRsp, final List<TbBookRack> oldBookRackList, final ObservableEmitter<BookTraceRsp> emitter) {
        // The server shelf is captured before aryBookshelf is replaced by the merged list at the
        // end.
        final List<BookTraceRsp.BookTraceItem> serverBookShelf = bookTraceRsp.aryBookshelf;
        final List<BookTraceRsp.BookTraceItem> mergedBookShelf = new ArrayList<>();
        // Starts empty and collects only the server books missing locally, so callers can tell new
        // arrivals from existing entries.
        bookTraceRsp.newAddBookshelf = new ArrayList<>();

        List<String> bookids = new ArrayList<>();
        for (TbBookRack item : oldBookRackList) {
            bookids.add(item.bookId);
        }

        final BookTraceRsp cacheRsp = bookTraceRsp;
        // Progress is read only for books already on the local rack. Server-only books are merged
        // with whatever progress the server sent.
        BookReadHistoryRepository.INSTANCE.getReadingProgress(AuthService.getLoginUid(), bookids).subscribe(new SingleObserver<List<BookReadProgress>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<BookReadProgress> bookReadProgressList) {
                handleProgressList(bookReadProgressList);
            }

            @Override
            public void onError(Throwable e) {
                KLog.info(TAG, "handleTraceData Throwable = " + e);
                if (!emitter.isDisposed()) {
                    // Unlike matchLocalReadDataToBookRack, a progress failure here fails the whole
                    // stream instead of emitting a partial shelf.
                    emitter.onError(e);
                }
            }

            public void handleProgressList(List<BookReadProgress> bookReadProgressList) {
                // 本地书架匹配阅读进度
                List<BookTraceRsp.BookTraceItem> cacheRackList = BookConverter.toBookTraceItems(oldBookRackList);
                BookConverter.applyReadProgress(cacheRackList, bookReadProgressList);

                // Local items are keyed by book id. If the local list repeats an id, only the last
                // item with that id survives into the merge.
                HashMap<String, BookTraceRsp.BookTraceItem> oldBookRackMap = new HashMap<>();
                for (BookTraceRsp.BookTraceItem item : cacheRackList) {
                    oldBookRackMap.put(item.szBookId, item);
                }
                if (serverBookShelf != null && serverBookShelf.size() > 0) {
                    for (BookTraceRsp.BookTraceItem server : serverBookShelf) {
                        // A server book with no local match is added both to the merged shelf and
                        // to newAddBookshelf.
                        if (!oldBookRackMap.containsKey(server.szBookId)) {
                            mergedBookShelf.add(server);
                            cacheRsp.newAddBookshelf.add(server);
                            //服务器书架比本地书架多出的书籍记为新增
                        } else {
                            // 如果云端书籍更新，把版本号信息替换到本地书架中
                            BookTraceRsp.BookTraceItem local = oldBookRackMap.get(server.szBookId);
                            // Version 0 means the local item never recorded a version, so it is
                            // not flagged as updated even if the server has one. For example,
                            // local 2 and server 4 takes the next branch and marks the update,
                            // while local 0 and server 4 does not.
                            if (local.nVersion == 0) {
                                //本地没有版本号时不标记更新
                                local.isHasUpdate = false;
                            } else if (local.nVersion < server.nVersion) {
                              //把数据库的数据也更新
                                local.nVersion = server.nVersion;
                                local.szCoverPic = server.szCoverPic;
                                local.szBookName = server.szBookName;
                                local.szBookName = server.szBookName;
                                local.isHasUpdate = true;

                                // Both the update flag and the new version are written to the rack
                                // rows. The next merge then compares against 4 rather than 2, and
                                // does not flag the book again.
                                updateBookUpdateStatus(server.szBookId, true).subscribe();

                                updateBookVersion(server.szBookId, server.nVersion).subscribe(Functions.emptyConsumer(), DisposableUtils.create(TAG));
                            }

                            // 本地没有阅读进度时使用云端进度
                            if (local.nChapter == 0) {
                                // The server's progress is used only when the local item has
                                // chapter 0. The server time is converted from seconds to
                                // milliseconds as in matchLocalReadDataToBookRack.
                                local.nTimestamp = server.nTimestamp * 1000;
                                local.nChapter = server.nChapter;
                                local.szProgressTitle = server.szProgressTitle;
                            }
                        }
                    }
                }
                // Server-only books come first, followed by every local item, in the HashMap's
                // unspecified order. Local books missing from the server shelf are kept.
                mergedBookShelf.addAll(new ArrayList<>(oldBookRackMap.values()));
                bookTraceRsp.aryBookshelf = mergedBookShelf;
                if (!emitter.isDisposed()) {
                    emitter.onNext(bookTraceRsp);
                }
            }
        });
    }

    @Override
    public Observable<Integer> updateBookRack(final String bookId, final long timestamp) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // Emits the updated row count only when it is above zero, then always completes. A
                // book not on the rack produces a completion with no item rather than an error.
                int result = mDbBookRackDao.updateBookRack(bookId, timestamp);
                if (result > 0) {
                    emitter.onNext(result);
                }
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Integer> updateBookRacks(final List<TbBookRack> racks) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // Same contract as updateBookRack: a count greater than zero is emitted, and zero
                // yields completion only.
                int result = mDbBookRackDao.updateBookRacks(racks);
                if (result > 0) {
                    emitter.onNext(result);
                }
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Integer> updateBookInfo(final String bookId, final String bookName, final String cover) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // Used after network book lookups to refresh the rack's name and cover. Books not
                // on the rack just complete with no item.
                int result = mDbBookRackDao.updateBookInfo(bookId, bookName, cover);
                if (result > 0) {
                    emitter.onNext(result);
                }
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Integer> updateBookVersion(final String bookId, final int version) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // Persists the server version adopted during the merge in handleTraceData.
                int result = mDbBookRackDao.updateBookVersion(bookId, version);
                if (result > 0) {
                    emitter.onNext(result);
                }
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Integer> updateBookUpdateStatus(final String bookId, final boolean isHasUpdate) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // Persists the isHasUpdate flag so it survives outside the in-memory merged shelf.
                int result = mDbBookRackDao.updateBookUpdateStatus(bookId, isHasUpdate);
                if (result > 0) {
                    emitter.onNext(result);
                }
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<List<String>> setBookRackIdCache() {
        return Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                // Rebuilds the id cache from the database's rack list and emits the cache list
                // itself, not a copy.
                List<TbBookRack> result = mDbBookRackDao.getBookRackList();
                if (result != null && result.size() > 0) {
                    if (null == bookRackCache) {
                        bookRackCache = new ArrayList<>();
                    }

                    if (null != bookRackCache) {
                        bookRackCache.clear();
                    }

                    for (TbBookRack book : result) {
                        bookRackCache.add(book.bookId);
                    }

                    emitter.onNext(bookRackCache);
                } else {
                    // When the rack is empty, a new empty list is emitted, and bookRackCache is
                    // left as it was rather than cleared.
                    emitter.onNext(new ArrayList<String>());
                }
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<Module> reqChangeModuleBookData(String nModuleId, String aryBookId) {
        KLog.debug(TAG, "reqChangeModuleBookData: nModuleId=" + nModuleId + ", aryBookId=" + aryBookId);
        // Sends the module id, the fixed "changebook" operation and the ids, then turns the module
        // info into a Module through ModuleDataParser.
        return mBookApi.reqChangeModuleBookData(nModuleId, "changebook", aryBookId)
                .map(new Function<ApiResponse<ModuleInfo>, Module>() {
                    @Override
                    public Module apply(ApiResponse<ModuleInfo> response) throws Exception {
                        if (response != null && response.getData() != null) {
                            return ModuleDataParser.parseModule(response.getData());
                        } else {
                            return null;
                        }
                    }
                });
    }

    /**
     * Clears the rack's first-login flag and records the current version name. Together these make
     * the next getBookRackInfo call send loginFlag 0. It does nothing when the flag passed in is
     * false.
     */
    private void recoverFirstLogin(boolean isFirstLoginForBookRack) {
        //清除书架首次登录标志，并记录当前版本
        if (isFirstLoginForBookRack) {
            BookRackService.getInstance().setLoggedIn(false);
            AppVersionUtils.saveCurrentVersionName();
        }
    }

    /**
     * 章节末尾推荐数据缓存
     */
    private ConcurrentHashMap<String, ChapterEndRecommend> mChapterRecommendMap = new ConcurrentHashMap<>();

    @Override
    public Observable<ChapterEndRecommend> reqBookChapterEndRecommendData(final String szBookId) {
        KLog.info("ModuleBookRepository", "reqBookChapterEndRecommendData: szBookId=" + szBookId);
        // 优先返回缓存
        if (mChapterRecommendMap != null && szBookId != null) {
            ChapterEndRecommend chapterCache = mChapterRecommendMap.get(szBookId);
            if (chapterCache != null) {
                KLog.debug(TAG, "reqBookChapterEndRecommendData: cached data");
                return Observable.just(chapterCache);
            }
        }

        final ModuleBookRepository repo = this;
        return mBookApi.reqChapterEndRecommendData(szBookId)
                .map(new Function<ApiResponse<ChapterEndRecommend>, ChapterEndRecommend>() {
                    @Override
                    public ChapterEndRecommend apply(ApiResponse<ChapterEndRecommend> response) throws Exception {
                        if (response != null && response.getData() != null) {
                            ChapterEndRecommend chapterRecommend = response.getData();
                            // Only responses with data are cached, keyed by szBookId, so later
                            // calls reuse them until clearChapterEndRecommendCache runs.
                            if (repo.mChapterRecommendMap != null && szBookId != null) {
                                // resp data save to cache
                                repo.mChapterRecommendMap.put(szBookId, chapterRecommend);
                            }

                            return chapterRecommend;
                        } else {
                            // A response without data becomes an empty ChapterEndRecommend that is
                            // not cached, so the next call asks the server again.
                            return new ChapterEndRecommend();
                        }
                    }
                });
    }

    @Override
    public ChapterEndRecommend getChapterEndRecommendCache(String szBookId) {
        if (mChapterRecommendMap != null && szBookId != null) {
            // Returns null when nothing is cached for the id; an empty ChapterEndRecommend is
            // returned only when szBookId is null.
            return mChapterRecommendMap.get(szBookId);
        }

        return new ChapterEndRecommend();
    }

    @Override
    public void clearChapterEndRecommendCache() {
        if (mChapterRecommendMap != null) {
            mChapterRecommendMap.clear();
        }
    }

    /**
     * 退出阅读时拉取推荐书籍
     */
    @Override
    public Observable<ExitRecommend> reqExitReaderRecommendBookInfo(String bookId) {
        // Requests the exit recommendation for the given book and unwraps the ApiResponse with
        // ResponseToObservableMapper. It is not cached.
        return mBookApi.reqExitReaderRecommendBookInfo(bookId)
                .flatMap(new ResponseToObservableMapper<ExitRecommend>());
    }
}
