/*
 * Wraps the personal repository's base-info request as a UseCase that takes no input. The public
 * constructor passes the IO executor and the UI post thread to the base class. buildObservable
 * returns the repository stream unchanged, and that stream also refreshes the shared VIP flag.
 */
package com.brilano.book.core.personal;

import com.brilano.book.core.personal.api.ModulePersonalApi;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;

public class PersonBaseInfoUseCase extends UseCase<PersonBaseInfoEntity, Void> {

    ModulePersonalApi api = ModulePersonalApi.Provider.getInstance();

    protected PersonBaseInfoUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    public PersonBaseInfoUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<PersonBaseInfoEntity> buildObservable(Void aVoid) {
        return api.getPersonBaseInfo();
    }
}
