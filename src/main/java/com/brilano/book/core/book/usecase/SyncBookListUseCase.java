/*
 * Fetches the rack rows for the logged-in user at a given sync version from ModuleBookApi, running
 * on IO with results on the UI thread.
 */
package com.brilano.book.core.book.usecase;

import com.brilano.book.core.book.ModuleBookApi;
import com.brilano.book.core.db.entity.TbBookRack;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;

import java.util.List;

import tv.belreria.auth.service.AuthService;

public class SyncBookListUseCase extends UseCase<List<TbBookRack>, SyncBookListUseCase.SyncBookListParams> {
    ModuleBookApi api = ModuleBookApi.ModuleBookApiProvider.get();

    protected SyncBookListUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    public SyncBookListUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<List<TbBookRack>> buildObservable(SyncBookListParams params) {
        // The uid is read from AuthService when the observable is built, so a login change before
        // that changes whose list is fetched; params supplies only syncVersion.
        return api.getSyncBookList(AuthService.getLoginUid(), params.syncVersion);
    }

    public static class SyncBookListParams {
        public int syncVersion;
    }
}
