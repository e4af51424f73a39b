/*
 * Exposes the VIP-status request as a UseCase that takes no input, and by default passes the IO
 * executor and UI post thread to the base class. Its stream emits the boolean the repository
 * derives, and producing it also updates the shared VIP flag.
 */
package com.brilano.book.core.personal.usecase;

import com.brilano.book.core.personal.api.ModulePersonalApi;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;

public class VipInfoUseCase extends UseCase<Boolean, Void> {

    ModulePersonalApi api = ModulePersonalApi.Provider.getInstance();

    public VipInfoUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    protected VipInfoUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    @Override
    protected Observable<Boolean> buildObservable(Void aVoid) {
        return api.reqVipInfo();
    }
}
