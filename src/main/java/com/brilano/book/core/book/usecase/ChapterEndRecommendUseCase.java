/*
 * Requests end-of-chapter recommendation data for one book id from ModuleBookApi, logging the id
 * first, and delivers it on the UI thread.
 */
package com.brilano.book.core.book.usecase;

import com.brilano.book.core.book.ModuleBookApi;
import com.brilano.book.core.book.model.ChapterEndRecommend;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;
import tv.athena.klog.api.KLog;

public class ChapterEndRecommendUseCase extends UseCase<ChapterEndRecommend, ChapterEndRecommendUseCase.ChapterEndParams> {

    public ChapterEndRecommendUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    /**
     * Public, unlike the matching constructors of the sibling use cases, so callers may pass their
     * own executors.
     */
    public ChapterEndRecommendUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    @Override
    protected Observable<ChapterEndRecommend> buildObservable(ChapterEndParams params) {
        // The log line is written when the observable is built, not when it is subscribed; params
        // must be non-null here.
        KLog.info("ChapterEndRecommendUseCase", "reqBookChapterEndRecommendData: bookId=" + params.bookId);
        // The API is fetched from the provider on each build instead of being kept in a field.
        return ModuleBookApi.ModuleBookApiProvider.get().reqBookChapterEndRecommendData(params.bookId);
    }

    public static class ChapterEndParams {
        public String bookId;

    }
}
