/*
 * Enum singleton that fetches the book trace through the module-book network service and returns
 * the raw ApiResponse without unwrapping it.
 */
package com.brilano.book.core.intro.resp;

import com.brilano.book.core.book.ModuleBookNetApi;
import com.brilano.book.core.book.base.BookTraceRsp;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.repository.ApiResponse;

import io.reactivex.Observable;

public enum BookTraceResp {

    INSTANCE;

    private ModuleBookNetApi netApi;

    BookTraceResp() {

        netApi = ReaderNetServices.getService(ModuleBookNetApi.class);
    }

    public Observable<ApiResponse<BookTraceRsp>> queryBookTrace() {
        // The argument 0 is sent unchanged on every call.
        return netApi.getBookTraceRsp(0);
    }
}
