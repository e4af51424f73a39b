/*
 * Emits the Boolean that ModuleBookApi.checkBookRack returns for one book id, running on IO with
 * delivery on the UI thread.
 */
package com.brilano.book.core.book.usecase;

import com.brilano.book.core.book.ModuleBookApi;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;

public class CheckBookRackUseCase extends UseCase<Boolean, CheckBookRackUseCase.CheckBookRackParams> {

    ModuleBookApi api = ModuleBookApi.ModuleBookApiProvider.get();

    protected CheckBookRackUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    public CheckBookRackUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<Boolean> buildObservable(CheckBookRackParams params) {
        // bookId is forwarded as given, with no null check.
        return api.checkBookRack(params.bookId);
    }

    public static class CheckBookRackParams {
        public String bookId;
    }
}
