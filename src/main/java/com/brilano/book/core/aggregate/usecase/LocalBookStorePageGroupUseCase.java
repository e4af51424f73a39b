/*
 * Wraps AggregateApi's locally stored book store page groups as a UseCase that takes no parameter,
 * working on the IO executor and posting results to the UI thread.
 */
package com.brilano.book.core.aggregate.usecase;

import com.brilano.book.core.aggregate.AggregateApi;
import com.brilano.book.liveroom.core.aggregate.model.PageOfGroup;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;

import java.util.List;

public class LocalBookStorePageGroupUseCase extends UseCase<List<PageOfGroup>, Void> {
    public LocalBookStorePageGroupUseCase() {
        super(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<List<PageOfGroup>> buildObservable(Void aVoid) {
        return AggregateApi.AggregateProvider.instance().getLocalBookStorePageGroup();
    }
}
