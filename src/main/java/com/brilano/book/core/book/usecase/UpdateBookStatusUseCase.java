/*
 * Sets the update flag of one book through ModuleBookApi.updateBookUpdateStatus and emits the
 * Integer result; the work runs on IO and results arrive on the UI thread.
 */
package com.brilano.book.core.book.usecase;

import com.brilano.book.core.book.ModuleBookApi;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;

public class UpdateBookStatusUseCase extends UseCase<Integer, UpdateBookStatusUseCase.UpdateBookStatusParams> {

    ModuleBookApi api = ModuleBookApi.ModuleBookApiProvider.get();

    protected UpdateBookStatusUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    public UpdateBookStatusUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<Integer> buildObservable(UpdateBookStatusParams params) {
        // Both values of isUpdated are forwarded as given, and no check is made on bookId.
        return api.updateBookUpdateStatus(params.bookId, params.isUpdated);
    }

    public static class UpdateBookStatusParams {
        public String bookId;
        public boolean isUpdated;
    }
}
