/*
 * Fetches one book's details by id from ModuleBookApi, running on the IO executor and delivering
 * on the UI thread. When the use case is built with a PlaceHolderPage, the request goes through
 * that page's loadTransformer, which is given this use case. The other constructors leave
 * placeholder null, so they return the plain request.
 */
package com.brilano.book.core.book.usecase;

import com.brilano.book.core.book.Book;
import com.brilano.book.core.book.ModuleBookApi;
import com.brilano.book.readerengine.domain.page.PlaceHolderPage;
import com.brilano.book.repository.executor.PostExecutionThread;
import com.brilano.book.repository.executor.PostThread;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.repository.observer.UseCase;

import io.reactivex.Observable;

public class BookInfoUseCase extends UseCase<Book, String> {
    ModuleBookApi api = ModuleBookApi.ModuleBookApiProvider.get();
    PlaceHolderPage placeholder;

    public BookInfoUseCase(PlaceHolderPage placeholder) {
        super(ThreadExecutor.IO, PostThread.UIThread);
        this.placeholder = placeholder;
    }

    protected BookInfoUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        super(threadExecutor, postExecutionThread);
    }

    public BookInfoUseCase() {
        this(ThreadExecutor.IO, PostThread.UIThread);
    }

    @Override
    protected Observable<Book> buildObservable(String szBookId) {
        // placeholder is set only by the one-argument constructor and is checked on every build.
        if (placeholder != null) {
            return api.getBookInfo(szBookId).compose(placeholder.<Book>loadTransformer(this));
        } else {
            return api.getBookInfo(szBookId);
        }

    }
}
