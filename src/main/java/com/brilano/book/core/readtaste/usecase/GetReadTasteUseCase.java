/*
 * Use case that loads ReadTasteInfo through the no-argument getReadTasteInfo of
 * ModuleReadTasteApi; its parameter type is Void and buildObservable never reads the argument.
 */
package com.brilano.book.core.readtaste.usecase;

import com.brilano.book.core.readtaste.ReadTasteInfo;
import com.brilano.book.core.readtaste.api.ModuleReadTasteApi;
import com.brilano.book.repository.observer.UseCase;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;

import io.reactivex.Observable;

public class GetReadTasteUseCase extends UseCase<ReadTasteInfo, Void> {
    ModuleReadTasteApi api = ModuleReadTasteApi.Provider.getInstance();

    protected GetReadTasteUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    public GetReadTasteUseCase() {
        // Hands ThreadExecutor.IO and PostThread.UIThread to the base UseCase; the protected
        // constructor accepts others.
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<ReadTasteInfo> buildObservable(Void postId) {
        return api.getReadTasteInfo();
    }
}
