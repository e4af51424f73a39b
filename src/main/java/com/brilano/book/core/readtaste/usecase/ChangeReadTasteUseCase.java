/*
 * Use case that changes the user's reading taste and returns the resulting ReadTasteRecommendInfo.
 * It takes ModuleReadTasteApi from the Provider and, in buildObservable, passes the tasteId held
 * in Params to changeReadTaste.
 */
package com.brilano.book.core.readtaste.usecase;

import com.brilano.book.core.readtaste.ReadTasteRecommendInfo;
import com.brilano.book.core.readtaste.api.ModuleReadTasteApi;
import com.brilano.book.repository.observer.UseCase;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;

import io.reactivex.Observable;

public class ChangeReadTasteUseCase  extends UseCase<ReadTasteRecommendInfo, ChangeReadTasteUseCase.Params> {
    ModuleReadTasteApi api = ModuleReadTasteApi.Provider.getInstance();

    protected ChangeReadTasteUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    /**
     * Hands ThreadExecutor.IO and PostThread.UIThread to the base UseCase; the protected
     * constructor lets other executors be supplied instead.
     */
    public ChangeReadTasteUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    public static class Params {
        String tasteId;

        public Params(String tasteId) {
            this.tasteId = tasteId;
        }
    }


    @Override
    protected Observable<ReadTasteRecommendInfo> buildObservable(Params postId) {
        return api.changeReadTaste(postId.tasteId);
    }
}
