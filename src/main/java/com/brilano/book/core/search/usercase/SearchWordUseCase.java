/*
 * Runs a full keyword search. buildObservable gives the input, offset and limit of a
 * SearchWordParam to SearchResultResp.searchWord, which calls /book/search/result with nAuthorNum
 * and szVersion both fixed at 1. ResponseToObservableMapper then flatMaps each ApiResponse into
 * the List of SearchResultItem. The no-argument constructor chooses ThreadExecutor.IO and
 * PostThread.UIThread.
 */
package com.brilano.book.core.search.usercase;

import com.brilano.book.core.search.SearchResultItem;
import com.brilano.book.core.search.usercase.resp.SearchResultResp;
import com.brilano.book.repository.ResponseToObservableMapper;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;

import java.util.List;

public class SearchWordUseCase extends UseCase<List<SearchResultItem>, SearchWordUseCase.SearchWordParam> {

    /**
     * Package-private; it is assigned the SearchResultResp singleton in the protected constructor,
     * which the no-argument constructor also reaches.
     */
    SearchResultResp resp;

    protected SearchWordUseCase(ThreadExecutor threadExecutor,
                                PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        resp = SearchResultResp.INSTANCE;
    }

    public SearchWordUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }


    @Override
    protected Observable<List<SearchResultItem>> buildObservable(SearchWordParam param) {
        return resp.searchWord(param.input, param.offset, param.limit).flatMap(new ResponseToObservableMapper<List<SearchResultItem>>());
    }

    public static class SearchWordParam {
        public String input;
        public int offset;
        public int limit;

        @Override
        public String toString() {
            // A null input prints as zsInput='null'.
            return "Param{" +
                    "zsInput='" + input + '\'' +
                    ", nOffset=" + offset +
                    ", nLimit=" + limit +
                    '}';
        }
    }
}
