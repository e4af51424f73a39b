/*
 * Use case that loads a user's ReadTasteInfo for one channel by calling getReadTasteInfo(uid,
 * channel) on the ModuleReadTasteApi taken from its Provider.
 */
package com.brilano.book.core.readtaste.usecase;

import com.brilano.book.core.readtaste.ReadTasteInfo;
import com.brilano.book.core.readtaste.api.ModuleReadTasteApi;
import com.brilano.book.repository.observer.UseCase;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;

import io.reactivex.Observable;

public class GetReadTasteByUidUseCase extends UseCase<ReadTasteInfo, GetReadTasteByUidUseCase.Params> {
    ModuleReadTasteApi api = ModuleReadTasteApi.Provider.getInstance();

    protected GetReadTasteByUidUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    public GetReadTasteByUidUseCase() {
        // Hands ThreadExecutor.IO and PostThread.UIThread to the base UseCase; the protected
        // constructor accepts others.
        this(ThreadExecutor.IO, PostThread.UIThread);
    }


    public static class Params {
        long uid;
        int type;

        /**
         * The channelId argument is stored in the field named type, which buildObservable passes
         * on as the channel.
         */
        public Params(long uid, int channelId) {
            this.uid = uid;
            this.type = channelId;
        }
    }

    @Override
    protected Observable<ReadTasteInfo> buildObservable(GetReadTasteByUidUseCase.Params params) {
        return api.getReadTasteInfo(params.uid, params.type);
    }
}
