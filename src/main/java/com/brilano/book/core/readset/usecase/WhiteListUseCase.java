/*
 * Asks the server whether an id is on a white list through the read-set module API and emits the
 * Boolean answer.
 */
package com.brilano.book.core.readset.usecase;

import com.brilano.book.core.readset.api.ModuleReadSetApi;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;

public class WhiteListUseCase extends UseCase<Boolean, WhiteListUseCase.WhiteListParams> {
    ModuleReadSetApi readSetApi = ModuleReadSetApi.Provider.getInstance();

    protected WhiteListUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    public WhiteListUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<Boolean> buildObservable(WhiteListParams params) {
        // The id stored as bookId is sent as the repository's roomId argument.
        return readSetApi.getIsInWhiteList(params.bookId);
    }


    public static class WhiteListParams{
        /**
         * Set only by the constructor; package-private, so only this package reads it.
         */
        String bookId;

        public WhiteListParams(String bookId) {
            this.bookId = bookId;
        }
    }
}
