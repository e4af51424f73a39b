/*
 * Emits the BookTraceRsp returned by ModuleBookApi.getBookRackInfo, running on the IO executor
 * with delivery on the UI thread.
 */
package com.brilano.book.core.book.usecase;

import com.brilano.book.core.book.ModuleBookApi;
import com.brilano.book.core.book.base.BookTraceRsp;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;

public class BookTraceUseCase extends UseCase<BookTraceRsp, BookTraceUseCase.BookTraceParams> {

    ModuleBookApi api = ModuleBookApi.ModuleBookApiProvider.get();

    protected BookTraceUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    public BookTraceUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<BookTraceRsp> buildObservable(BookTraceParams params) {
        // The request takes no arguments, and BookTraceParams carries no fields.
        return api.getBookRackInfo();
    }

    public static class BookTraceParams {

    }
}
