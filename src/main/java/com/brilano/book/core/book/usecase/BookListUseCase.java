/*
 * Requests one page of books from ModuleBookApi by keyword, page size and sort order, running on
 * IO with results on the UI thread.
 */
package com.brilano.book.core.book.usecase;

import com.brilano.book.core.book.Book;
import com.brilano.book.core.book.ModuleBookApi;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;

import java.util.List;

public class BookListUseCase extends UseCase<List<Book>, BookListUseCase.BookListParams> {
    ModuleBookApi api = ModuleBookApi.ModuleBookApiProvider.get();

    protected BookListUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    public BookListUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<List<Book>> buildObservable(BookListParams params) {
        // Pages start at 1. A page of 0, which is the int default of a fresh BookListParams, is
        // rewritten to 1 on the caller's own params object, so the caller later sees 1. Negative
        // values pass through unchanged.
        if(params.page==0){
            params.page=1;
        }
        return api.getBookInfo(params.page, params.keyword, params.pageSize, params.sortOrder);
    }

    public static class BookListParams {
        public int page;
        public String keyword;
        public int pageSize;
        public String sortOrder;

    }
}
