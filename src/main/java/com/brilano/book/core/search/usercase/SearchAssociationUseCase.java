/*
 * Looks up search suggestions for partial input. buildObservable hands the input, offset and limit
 * of a SearchAssociationParam to SearchAssResp.getThink, which calls /book/search/assocaite with
 * nAuthorNum fixed at 1. ResponseToObservableMapper then flatMaps each ApiResponse into the List
 * of SearchAssociationItem. The no-argument constructor uses ThreadExecutor.IO and
 * PostThread.UIThread.
 */
package com.brilano.book.core.search.usercase;

import com.brilano.book.core.search.SearchAssociationItem;
import com.brilano.book.core.search.usercase.resp.SearchAssResp;
import com.brilano.book.repository.ResponseToObservableMapper;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;

import java.util.List;

public class SearchAssociationUseCase extends UseCase<List<SearchAssociationItem>, SearchAssociationUseCase.SearchAssociationParam> {

    private SearchAssResp resp;

    protected SearchAssociationUseCase(ThreadExecutor threadExecutor,
                                       PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        resp = SearchAssResp.INSTANCE;
    }

    public SearchAssociationUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<List<SearchAssociationItem>> buildObservable(SearchAssociationParam param) {
        return resp.getThink(param.input, param.offset, param.limit).flatMap(new ResponseToObservableMapper<List<SearchAssociationItem>>());
    }


    public static class SearchAssociationParam {
        public String input;
        public int offset;
        public int limit;

        @Override
        public String toString() {
            // Labels each field with a prefixed name; for input "ab", offset 0 and limit 10 it
            // yields Param{zsInput='ab', nOffset=0, nLimit=10}.
            return "Param{" +
                    "zsInput='" + input + '\'' +
                    ", nOffset=" + offset +
                    ", nLimit=" + limit +
                    '}';
        }
    }
}
