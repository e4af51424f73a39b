/*
 * Implements the recommendation fetch as an enum singleton. The network service is obtained once,
 * when INSTANCE is created. Each call forwards the page index and size to that service, then
 * flat-maps the wrapped response through ResponseToObservableMapper.
 */
package com.brilano.book.core.book;

import com.brilano.book.core.book.base.BookRackRecommendEntity;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.repository.ResponseToObservableMapper;

import io.reactivex.Observable;

public enum ModuleBookRackRecommendRepository implements ModuleBookRackRecommendApi {

    INSTANCE;

    public static final String TAG = "ModuleBookRackRecommendRepository";

    ModuleBookNetApi mBookApi = ReaderNetServices.getService(ModuleBookNetApi.class);

    @Override
    public Observable<BookRackRecommendEntity> getRecommendData(int pageIndex,int pageSize) {
        return mBookApi.getBookRackRecommendData(pageIndex,pageSize).flatMap(new ResponseToObservableMapper<>());
    }

}
