/*
 * Saves a Book to the local book table. It looks the book up by id, updates the row when the
 * lookup emits and inserts a new row when the lookup fails. The writes are started but not
 * awaited. The observable emits a freshly converted TbBook and completes right after subscribing
 * to the lookup, so the value may reach the observer before the row is written. Each toTbBook call
 * reads the clock, so the emitted entity and the stored one can carry different timestamps.
 */
package com.brilano.book.core.book.usecase;

import com.brilano.book.core.book.Book;
import com.brilano.book.core.book.ModuleBookApi;
import com.brilano.book.core.book.convert.BookConverter;
import com.brilano.book.core.db.entity.TbBook;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class SaveBookUseCase extends UseCase<TbBook, SaveBookUseCase.SaveBookParams> {
    ModuleBookApi api = ModuleBookApi.ModuleBookApiProvider.get();

    protected SaveBookUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    public SaveBookUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<TbBook> buildObservable(SaveBookParams params) {
        return Observable.create(new ObservableOnSubscribe<TbBook>() {
            @Override
            public void subscribe(ObservableEmitter<TbBook> emitter) throws Exception {
                // If the lookup completes without emitting, neither update nor insert runs.
                api.queryTbBook(params.book.szBookId).subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object result) {
                        onBookFound((TbBook) result);
                    }

                    // 本地已有该书时更新
                    public void onBookFound(TbBook info) {
                        // The found row is not read; an entity built from params.book replaces it.
                        api.updateBook(BookConverter.toTbBook(params.book)).subscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any lookup error, not only a missing row, leads to an insert.
                        api.insertBook(BookConverter.toTbBook(params.book)).subscribe();
                    }

                    @Override
                    public void onComplete() {

                    }

                });
                // Reached right after the lookup subscription is made, whatever its outcome.
                emitter.onNext(BookConverter.toTbBook(params.book));
                emitter.onComplete();
            }
        });
    }

    public static class SaveBookParams {
        public Book book;
    }
}
