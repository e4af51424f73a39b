/*
 * Writes a new version number for one book through ModuleBookApi. The observable emits no items
 * and completes once the write has finished. The write runs inside Observable.create and blocks
 * the subscribing thread until it ends.
 */
package com.brilano.book.core.book.usecase;

import com.brilano.book.core.book.ModuleBookApi;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import tv.athena.klog.api.KLog;

public class UpdateBookVersionUseCase extends UseCase<String, UpdateBookVersionUseCase.UpdateBookVersionParams> {

    ModuleBookApi api = ModuleBookApi.ModuleBookApiProvider.get();

    protected UpdateBookVersionUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    public UpdateBookVersionUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<String> buildObservable(UpdateBookVersionParams params) {
        // onNext is never called, so observers see only completion or an error, never a String,
        // despite the declared type.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                KLog.info("UpdateBookVersionUseCase", "UpdateLocalDataUseCase --> ");
                // The update starts when the observable is subscribed, not when it is built; it is
                // awaited, and its error reaches this use case's observer.
                api.updateBookVersion(params.bookId, params.version).ignoreElements().blockingAwait();
                // Runs only after the write has succeeded.
                emitter.onComplete();
            }
        });

    }

    public static class UpdateBookVersionParams {
        public String bookId;
        public int version;
    }
}
