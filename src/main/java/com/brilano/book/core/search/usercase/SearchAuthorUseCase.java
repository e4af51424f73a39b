/*
 * Lists books for an author name. buildObservable forwards the author, offset and limit of a
 * SearchAuthorParam to SearchAuthorResultResp, which queries /bookinfo/author/books. Each
 * ApiResponse is then flatMapped through ResponseToObservableMapper into the List of
 * SearchAuthorResultItem. The no-argument constructor fixes the executors to ThreadExecutor.IO and
 * PostThread.UIThread.
 */
package com.brilano.book.core.search.usercase;

import com.brilano.book.core.search.SearchAuthorResultItem;
import com.brilano.book.core.search.usercase.resp.SearchAuthorResultResp;
import com.brilano.book.repository.ResponseToObservableMapper;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;

import java.util.List;

public class SearchAuthorUseCase extends UseCase<List<SearchAuthorResultItem>, SearchAuthorUseCase.SearchAuthorParam> {

    /**
     * Package-private, so code in this package can read or replace it; it is set in the protected
     * constructor.
     */
    SearchAuthorResultResp resp;

    protected SearchAuthorUseCase(ThreadExecutor threadExecutor,
                                  PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        resp = SearchAuthorResultResp.INSTANCE;
    }

    public SearchAuthorUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }


    @Override
    protected Observable<List<SearchAuthorResultItem>> buildObservable(SearchAuthorParam param) {
        return resp.searchAuthor(param.author, param.offset, param.limit).flatMap(new ResponseToObservableMapper<List<SearchAuthorResultItem>>());
    }

    public static class SearchAuthorParam {
        public String author;
        public int offset;
        public int limit;

        @Override
        public String toString() {
            // For author "Lu", offset 20 and limit 10 this yields Param{szAuthor='Lu', nOffset=20,
            // nLimit=10}.
            return "Param{" +
                    "szAuthor='" + author + '\'' +
                    ", nOffset=" + offset +
                    ", nLimit=" + limit +
                    '}';
        }
    }
}
