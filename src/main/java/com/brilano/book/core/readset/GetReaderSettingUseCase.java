/*
 * Loads the reader settings of the logged-in user as a MenuData from the ReaderSettingRepo
 * singleton. The UseCase base receives the executor and post-execution thread given to the
 * constructor.
 */
package com.brilano.book.core.readset;

import com.brilano.book.core.readset.api.ReaderSettingRepo;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;

import tv.belreria.auth.service.AuthService;

/**
 * 获取阅读设置 usecase
 */

public class GetReaderSettingUseCase extends UseCase<MenuData, Void>{

    private ReaderSettingRepo readerSettingRepo = ReaderSettingRepo.INSTANCE;

    protected GetReaderSettingUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    public GetReaderSettingUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<MenuData> buildObservable(Void unused) {
        // The uid is read when the Observable is built, so a login change after that point does
        // not affect this request.
        return readerSettingRepo.getReaderSetting(AuthService.getLoginUid());
    }
}
