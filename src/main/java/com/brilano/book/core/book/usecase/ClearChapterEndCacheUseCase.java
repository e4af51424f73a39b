/*
 * Clears the chapter-end recommendation cache held by ModuleBookApi and completes without emitting
 * anything.
 */
package com.brilano.book.core.book.usecase;

import com.brilano.book.core.book.ModuleBookApi;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;

/**
 * 清除章节末推荐数据
 */
public class ClearChapterEndCacheUseCase extends UseCase<Void, Void> {
    public ClearChapterEndCacheUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    public ClearChapterEndCacheUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }


    @Override
    protected Observable<Void> buildObservable(Void unused) {
        // The clear happens inside buildObservable itself, not on subscription, so it runs each
        // time the observable is built. The returned observable only signals completion.
        ModuleBookApi.ModuleBookApiProvider.get().clearChapterEndRecommendCache();
        return Observable.empty();
    }
}
