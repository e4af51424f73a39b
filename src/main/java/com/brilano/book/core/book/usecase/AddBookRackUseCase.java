/*
 * Adds books to the bookshelf. Each id is looked up through the repository and turned into a rack
 * row. Once all rows are collected, they are written to the local rack store and to the server at
 * the same time. A failed lookup fails the whole chain, because flatMap passes on the first error.
 */
package com.brilano.book.core.book.usecase;

import com.brilano.book.core.book.Book;
import com.brilano.book.core.book.ModuleBookApi;
import com.brilano.book.core.book.ModuleBookRepository;
import com.brilano.book.core.db.entity.TbBookRack;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import java.util.List;

import tv.belreria.auth.service.AuthService;

public class AddBookRackUseCase extends UseCase<String, AddBookRackUseCase.AddBookRackParams> {

    ModuleBookApi api = ModuleBookApi.ModuleBookApiProvider.get();
    private ModuleBookRepository repository = ModuleBookRepository.INSTANCE;

    protected AddBookRackUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    public AddBookRackUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<String> buildObservable(AddBookRackParams params) {
        // toList waits for every lookup, and rows follow the order in which the lookups finish,
        // which need not match bookIds. An empty bookIds list still reaches addToRacks, with an
        // empty list.
        return Observable.fromIterable(params.bookIds)
                .flatMap(bookId -> fetchBookRack(bookId))
                .toList()
                .toObservable()
                .flatMap(beans -> addToRacks(params, beans));
    }

    private ObservableSource<TbBookRack> fetchBookRack(String bookId) throws Exception {
        return repository.getBookInfo(bookId).map(book -> toBookRack(book));
    }

    /**
     * Only id, name, cover and the current time are set; bookVersion and the other fields keep
     * their defaults.
     */
    private static TbBookRack toBookRack(Book book) throws Exception {
        TbBookRack rack = new TbBookRack();
        rack.addTimestamp = System.currentTimeMillis();
        rack.bookId = book.szBookId;
        rack.bookName = book.szBookName;
        rack.coverUrl = book.szCover;
        return rack;
    }

    /**
     * merge runs both writes together, and lastElement keeps whichever value arrives last, so the
     * string can come from either write. Server errors and an empty server result both become "",
     * but a local write error still fails the use case.
     */
    private ObservableSource addToRacks(AddBookRackParams params, List beans) throws Exception {
        // Both calls take the uid from AuthService.getLoginUid(), not from params.uid.
        return Observable.merge(
                api.addToLocalBookRack(params.action, AuthService.getLoginUid(), beans),
                api.addToBookRack(params.action, AuthService.getLoginUid(), beans).switchIfEmpty(AddBookRackUseCase::emitEmptyResult).onErrorReturnItem(""))
                .lastElement()
                .toObservable();
    }

    /**
     * Used through a method reference as the source for switchIfEmpty; it emits one empty string
     * and completes.
     */
    private static void emitEmptyResult(Observer emitter) {
        emitter.onNext("");
        emitter.onComplete();
    }

    public static class AddBookRackParams {
        public int action;
        public long uid;
        public List<String> bookIds;

        public boolean isSaveLocal;

        @Override
        public String toString() {
            return "Param{" +
                    "action=" + action +
                    ", uid=" + uid +
                    ", szBookIds=" + bookIds +
                    ", isSaveLocal=" + isSaveLocal +
                    '}';
        }
    }
}
