/*
 * Fetches the default search keywords as a list of WordEntity. buildObservable passes the offset
 * and limit of a DefaultKeyWordParam to the DefaultKeyWordResp singleton, which calls the
 * /book/search/default endpoint. Each ApiResponse is then flatMapped through
 * ResponseToObservableMapper into an Observable of the list itself. The no-argument constructor
 * supplies ThreadExecutor.IO and PostThread.UIThread to the UseCase base.
 */
package com.brilano.book.core.search.usercase;

import com.brilano.book.core.search.WordEntity;
import com.brilano.book.core.search.usercase.resp.DefaultKeyWordResp;
import com.brilano.book.repository.ResponseToObservableMapper;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;

import java.util.List;

public class DefaultKeyWordUseCase extends UseCase<List<WordEntity>, DefaultKeyWordUseCase.DefaultKeyWordParam> {

    private DefaultKeyWordResp resp;

    protected DefaultKeyWordUseCase(ThreadExecutor threadExecutor,
                                    PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        resp = DefaultKeyWordResp.INSTANCE;
    }

    public DefaultKeyWordUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<List<WordEntity>> buildObservable(DefaultKeyWordParam param) {
        return resp.queryRecommendWord(param.offset, param.limit).flatMap(new ResponseToObservableMapper<List<WordEntity>>());
    }


    public static class DefaultKeyWordParam {
        /**
         * Leaves offset and limit at 0 until the public fields are assigned.
         */
        public DefaultKeyWordParam(){}

        public DefaultKeyWordParam(int offset, int limit){
            this.offset = offset;
            this.limit = limit;
        }

        public int offset;
        public int limit;
    }
}
