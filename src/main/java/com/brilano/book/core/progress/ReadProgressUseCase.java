/*
 * Use case that loads the current user's reading progress list from the read history repository
 * and takes no input. The default constructor passes the IO executor and the UI post thread to
 * UseCase; the protected constructor lets callers supply other threads.
 */
package com.brilano.book.core.progress;

import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;
import com.brilano.book.ui.book.progress.BookReadHistoryRepository;
import com.brilano.book.ui.book.progress.BookReadProgress;

import io.reactivex.Observable;

import java.util.List;

import tv.belreria.auth.service.AuthService;

public class ReadProgressUseCase extends UseCase<List<BookReadProgress>, Void> {

    public ReadProgressUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    protected ReadProgressUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    @Override
    protected Observable<List<BookReadProgress>> buildObservable(Void aVoid) {
        // The login uid is read when the observable is built, not when the use case is created.
        return BookReadHistoryRepository.INSTANCE.getReadingProgress(AuthService.getLoginUid());
    }
}
