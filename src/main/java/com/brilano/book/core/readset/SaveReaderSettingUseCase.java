/*
 * Saves a MenuData as the logged-in user's reader settings through the ReaderSettingRepo
 * singleton. The syncRemote flag from the params is passed through to the repository, and the use
 * case emits the repository's Boolean result.
 */
package com.brilano.book.core.readset;

import com.brilano.book.core.readset.api.ReaderSettingRepo;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;

import tv.belreria.auth.service.AuthService;

public class SaveReaderSettingUseCase extends UseCase<Boolean, SaveReaderSettingUseCase.SaveReaderSettingParams> {

    private ReaderSettingRepo readerSettingRepo = ReaderSettingRepo.INSTANCE;

    public SaveReaderSettingUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    protected SaveReaderSettingUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    @Override
    protected Observable<Boolean> buildObservable(SaveReaderSettingParams params) {
        // The uid comes from AuthService when the Observable is built, not from setting.uid.
        return readerSettingRepo.saveReaderSetting(AuthService.getLoginUid(), params.setting, params.syncRemote);
    }

    /**
     * Fields are package-private and set only by the constructor, so callers outside the package
     * cannot change them afterwards.
     */
    public static class SaveReaderSettingParams{
        MenuData setting;
        boolean syncRemote;

        public SaveReaderSettingParams(MenuData setting, boolean syncRemote) {
            this.setting = setting;
            this.syncRemote = syncRemote;
        }
    }
}
