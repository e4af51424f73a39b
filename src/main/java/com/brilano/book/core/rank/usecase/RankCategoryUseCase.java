/*
 * Fetches the list of ranking categories through the rank module API. Scheduling goes to the
 * UseCase base through the executor and post-execution thread handed to the constructor.
 */
package com.brilano.book.core.rank.usecase;

import com.brilano.book.core.rank.RankCategoryEntity;
import com.brilano.book.core.rank.api.ModuleRankApi;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;

import java.util.List;

public class RankCategoryUseCase extends UseCase<List<RankCategoryEntity>, RankCategoryUseCase.RankCategoryParams> {

    ModuleRankApi rankApi = ModuleRankApi.Provider.get();

    protected RankCategoryUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    public RankCategoryUseCase() {
        // Same default wiring as the other use cases here: ThreadExecutor.IO for the work and
        // PostThread.UIThread for delivery.
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<List<RankCategoryEntity>> buildObservable(RankCategoryParams params) {
        // The params argument is never read, so any instance or null gives the same request.
        return rankApi.getRankCategoryList();
    }

    /**
     * Has no fields; it exists to fill the UseCase params type.
     */
    public static class RankCategoryParams {

    }
}
