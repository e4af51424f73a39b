/*
 * Requests recommended words as one RecommendData. The offset, limit and appData of a
 * RecommendWordParam go through the RecommendWordResp singleton to /book/search/recommend, and
 * ResponseToObservableMapper flatMaps each ApiResponse into the RecommendData payload.
 */
package com.brilano.book.core.search.usercase;

import com.brilano.book.core.search.RecommendData;
import com.brilano.book.core.search.usercase.resp.RecommendWordResp;
import com.brilano.book.repository.ResponseToObservableMapper;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;

public class RecommendWordUseCase extends UseCase<RecommendData, RecommendWordUseCase.RecommendWordParam> {


    protected RecommendWordUseCase(ThreadExecutor threadExecutor,
                                   PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    public RecommendWordUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    private RecommendWordResp resp;

    {
        // This instance initializer runs right after the super call in either constructor, so resp
        // is set on every constructed object.
        resp = RecommendWordResp.INSTANCE;
    }


    @Override
    protected Observable<RecommendData> buildObservable(RecommendWordParam param) {
        return resp.queryRecommendWord(param.offset, param.limit, param.appData).flatMap(new ResponseToObservableMapper<RecommendData>());
    }

    /**
     * Has no constructor, so offset and limit start at 0 and appData at null until they are
     * assigned.
     */
    public static class RecommendWordParam {
        public int offset;
        public int limit;
        public String appData;
    }
}
