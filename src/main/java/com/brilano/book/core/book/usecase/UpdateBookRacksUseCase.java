/*
 * Passes a list of rack rows to ModuleBookApi.updateBookRacks and emits the Integer it returns,
 * running on the IO executor with results on the UI thread.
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

public class UpdateBookRacksUseCase extends UseCase<Integer, UpdateBookRacksUseCase.UpdateBookRacksParams> {

    ModuleBookApi api = ModuleBookApi.ModuleBookApiProvider.get();

    protected UpdateBookRacksUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    public UpdateBookRacksUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<Integer> buildObservable(UpdateBookRacksParams params) {
        // params.racks is forwarded without a null or empty check.
        return api.updateBookRacks(params.racks);
    }


    public static class UpdateBookRacksParams {
        public List<TbBookRack> racks;
    }
}
