/*
 * Fetches one page of books for one ranking. buildObservable forwards the rank id and page from
 * the params to the rank module API, and the executor and post-execution thread given to the
 * constructor go to the UseCase base.
 */
package com.brilano.book.core.rank.usecase;

import com.brilano.book.core.rank.RankBookRes;
import com.brilano.book.core.rank.api.ModuleRankApi;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;

public class RankBookUseCase extends UseCase<RankBookRes, RankBookUseCase.RankBookParams> {

    /**
     * Resolved from the provider once, when each use case instance is created.
     */
    ModuleRankApi rankApi = ModuleRankApi.Provider.get();

    protected RankBookUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    public RankBookUseCase() {
        // The public constructor always uses ThreadExecutor.IO and PostThread.UIThread; subclasses
        // can supply others through the protected one.
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<RankBookRes> buildObservable(RankBookParams params) {
        // params must be non-null here, because both fields are read when the Observable is built.
        return rankApi.getRankBookRes(params.rankId, params.page);
    }

    /**
     * Mutable holder set field by field; any field the caller leaves unset stays 0.
     */
    public static class RankBookParams {
        public int rankId;
        public int page;
    }
}
