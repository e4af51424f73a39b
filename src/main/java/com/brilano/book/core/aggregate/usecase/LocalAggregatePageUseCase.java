/*
 * Exposes AggregateApi's locally stored aggregate page as a UseCase whose parameter is the page
 * id, working on the IO executor and delivering on the UI thread.
 */
package com.brilano.book.core.aggregate.usecase;

import com.brilano.book.core.aggregate.AggregateApi;
import com.brilano.book.liveroom.core.aggregate.model.AggregatePage;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;

public class LocalAggregatePageUseCase extends UseCase<AggregatePage, Integer> {

    public LocalAggregatePageUseCase() {
        super(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<AggregatePage> buildObservable(Integer nPageId) {
        // The Integer is passed straight through, so a null page id reaches the API unchanged.
        return AggregateApi.AggregateProvider.instance().getLocalAggregatePageInfo(nPageId);
    }
}
