/*
 * Reads the saved reading progress of one book for the logged-in user. The parameter is the book
 * id, which is passed with the user id from AuthService to the read history repository. The result
 * is optional, runs on the IO executor and is delivered on the UI thread.
 */
package com.brilano.book.ui.book.usecase;

import com.google.common.base.Optional;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;
import com.brilano.book.ui.book.progress.BookReadHistoryRepository;
import com.brilano.book.ui.book.progress.BookReadProgress;

import io.reactivex.Observable;

import tv.belreria.auth.service.AuthService;

public class GetReadProgress extends UseCase<Optional<BookReadProgress>, String> {

    private BookReadHistoryRepository readHistoryRepository;

    public GetReadProgress() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    protected GetReadProgress(ThreadExecutor threadExecutor,
                              PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        readHistoryRepository = BookReadHistoryRepository.INSTANCE;
    }

    @Override
    protected Observable<Optional<BookReadProgress>> buildObservable(String bookId) {
        // The user id is read when the stream is built, so each run uses whichever user is logged
        // in at that moment.
        return readHistoryRepository.getReadingProgress(AuthService.getLoginUid(), bookId);
    }
}
