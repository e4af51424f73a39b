/*
 * Declares the book operations of the repository: book info lookup, local book table and bookshelf
 * reads and writes, module book changes, and recommendations at chapter end and on leaving the
 * reader. ModuleBookApiProvider hands out ModuleBookRepository.INSTANCE as the implementation.
 */
package com.brilano.book.core.book;

import com.brilano.book.core.book.base.BookTraceRsp;
import com.brilano.book.core.book.base.ExitRecommend;
import com.brilano.book.core.book.model.ChapterEndRecommend;
import com.brilano.book.core.db.entity.TbBook;
import com.brilano.book.core.db.entity.TbBookRack;
import com.brilano.book.liveroom.core.module.model.Module;

import io.reactivex.Observable;

import java.util.List;

/**
 * Book info, shelf and recommendation access. Most calls return Observable; the chapter-end cache calls
 * return and clear in place.
 */
public interface ModuleBookApi {
    /**
     * Its parameters line up by position with the nType, aryBookID, nNeedThrdTypeData and szField
     * query parameters of ModuleBookNetApi.getBookInfo.
     */
    Observable<List<Book>> getBookInfo(int nType, String szBookIdSet, int nNeedThrdTypeData, String szBookField);

    /**
     * Overload for a single book id that emits one Book instead of a list.
     */
    Observable<Book> getBookInfo(String bookId);

    Observable<List<String>> setBookRackIdCache();

    Observable<Boolean> checkBookRack(final String szBookId);

    Observable<TbBook> queryTbBook(String bookId);

    Observable<Integer> insertBook(TbBook book);

    Observable<Integer> updateBook(TbBook book);

    Observable<String> addToBookRack(int bookRackSource, long operatorId, List<TbBookRack> aryRack);

    Observable<String> addToLocalBookRack(int bookRackSource, long operatorId, List<TbBookRack> aryRack);

    Observable<Integer> updateBookRack(String szBookId, long nProgressInd);

    Observable<Integer> updateBookRacks(List<TbBookRack> aryRack);

    Observable<Integer> updateBookVersion(String szBookId, int nErrCode);

    Observable<Integer> updateBookUpdateStatus(String szBookId, boolean isUpdated);

    /**
     * Emits the same BookTraceRsp type that ModuleBookNetApi.getBookTraceRsp returns inside its
     * ApiResponse.
     */
    Observable<BookTraceRsp> getBookRackInfo();

    Observable<Integer> updateBookInfo(String szBookId, String szField, String szVal);

    /**
     * Emits a Module, while the matching network call returns a ModuleInfo.
     */
    Observable<Module> reqChangeModuleBookData(String moduleId, String bookIds);

    Observable<ExitRecommend> reqExitReaderRecommendBookInfo(String bookId);

    Observable<ChapterEndRecommend> reqBookChapterEndRecommendData(String bookId);

    /**
     * Returns directly, not through Observable, so it only reads what is already cached.
     */
    ChapterEndRecommend getChapterEndRecommendCache(String bookId);

    /**
     * Returns nothing, so the caller gets no confirmation once the cache is cleared.
     */
    void clearChapterEndRecommendCache();

    Observable<List<TbBookRack>> getSyncBookList(long lastSyncTime, int syncCount);

    /**
     * Each get call returns the single ModuleBookRepository.INSTANCE.
     */
    class ModuleBookApiProvider {
        public static ModuleBookApi get() {
            return ModuleBookRepository.INSTANCE;
        }
    }
}
