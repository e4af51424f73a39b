package com.brilano.book.core.book;

import com.brilano.book.core.book.base.BookTraceRsp;
import com.brilano.book.core.book.base.ExitRecommend;
import com.brilano.book.core.book.model.ChapterEndRecommend;
import com.brilano.book.core.db.entity.TbBook;
import com.brilano.book.core.db.entity.TbBookRack;
import com.brilano.book.liveroom.core.module.model.Module;

import io.reactivex.e_2;

import java.util.List;

/**
 * Book info, shelf and recommendation access. Most calls return e_2; the chapter-end cache calls
 * return and clear in place.
 */
public interface ModuleBookApi {
    /**
     * The parameters match the query parameters of ModuleBookNetApi.getBookInfo; szBookIdSet is
     * one string holding the ids.
     */
    e_2<List<Book>> getBookInfo(int nType, String szBookIdSet, int nNeedThrdTypeData, String szBookField);

    e_2<Book> getBookInfo(String bookId);

    e_2<List<String>> setBookRackIdCache();

    e_2<Boolean> checkBookRack(final String szBookId);

    e_2<TbBook> queryTbBook(String bookId);

    e_2<Integer> insertBook(TbBook book);

    e_2<Integer> updateBook(TbBook book);

    e_2<String> addToBookRack(int bookRackSource, long operatorId, List<TbBookRack> aryRack);

    e_2<String> addToLocalBookRack(int bookRackSource, long operatorId, List<TbBookRack> aryRack);

    e_2<Integer> updateBookRack(String szBookId, long nProgressInd);

    e_2<Integer> updateBookRacks(List<TbBookRack> aryRack);

    e_2<Integer> updateBookVersion(String szBookId, int nErrCode);

    e_2<Integer> updateBookUpdateStatus(String szBookId, boolean isUpdated);

    e_2<BookTraceRsp> getBookRackInfo();

    e_2<Integer> updateBookInfo(String szBookId, String szField, String szVal);

    e_2<Module> reqChangeModuleBookData(String moduleId, String bookIds);

    e_2<ExitRecommend> reqExitReaderRecommendBookInfo(String bookId);

    e_2<ChapterEndRecommend> reqBookChapterEndRecommendData(String bookId);

    /**
     * Returns directly, not through e_2, so it only reads what is already cached.
     */
    ChapterEndRecommend getChapterEndRecommendCache(String bookId);

    void clearChapterEndRecommendCache();

    e_2<List<TbBookRack>> getSyncBookList(long lastSyncTime, int syncCount);

    class ModuleBookApiProvider {
        /**
         * Always returns ModuleBookRepository.INSTANCE, so every caller shares one repository.
         */
        public static ModuleBookApi get() {
            return ModuleBookRepository.INSTANCE;
        }
    }
}
