/*
 * Fetches the exit-app recommendation through the home API as a use case with no parameters,
 * giving the base class the IO executor and the UI post thread.
 */
package com.brilano.book.core.home.exitrecommend;

import com.brilano.book.core.home.ExitAppRecoResp;
import com.brilano.book.core.home.HomeApi;
import com.brilano.book.repository.observer.UseCase;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;

import io.reactivex.Observable;

public class ExitAppRecommendUseCase extends UseCase<ExitAppRecoResp, Void> {

    public ExitAppRecommendUseCase() {
        super(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<ExitAppRecoResp> buildObservable(Void params) {
        // The Void params are ignored, and each build asks the HomeApi singleton for a new request
        // observable.
        return HomeApi.HomeApiProvider.getInstance().reqExitAppRecommend();
    }

}
