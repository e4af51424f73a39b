/*
 * Implements the introduce-page request as an enum singleton that wraps the module-book network
 * service and turns its responses into ModuleInfo lists.
 */
package com.brilano.book.core.intro;

import com.brilano.book.core.book.ModuleBookNetApi;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.liveroom.core.module.model.ModuleInfo;
import com.brilano.book.repository.ResponseToObservableMapper;

import io.reactivex.Observable;

import java.util.List;

public enum IntroduceRepository implements IntroducePageApi {

    INSTANCE;

    private ModuleBookNetApi mBookApi;

    /**
     * The service is looked up once, when the enum constant is initialized.
     */
    IntroduceRepository() {
        mBookApi = ReaderNetServices.getService(ModuleBookNetApi.class);
    }

    @Override
    public Observable<List<ModuleInfo>> reqIntroduceBookList(String bookId, String extra) {
        // flatMap replaces each raw response with the list observable produced by
        // ResponseToObservableMapper.
        return mBookApi.getIntroBookList(bookId, extra).flatMap(new ResponseToObservableMapper());
    }
}
