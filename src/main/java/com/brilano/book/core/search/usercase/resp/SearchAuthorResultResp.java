/*
 * Enum singleton holding a SearchApi obtained once from ReaderNetServices when INSTANCE is
 * created. searchAuthor passes author, offset and limit unchanged to /bookinfo/author/books.
 */
package com.brilano.book.core.search.usercase.resp;

import com.brilano.book.core.search.SearchAuthorResultItem;
import com.brilano.book.core.search.usercase.api.SearchApi;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.repository.ApiResponse;

import io.reactivex.Observable;

import java.util.List;

public enum SearchAuthorResultResp {
    INSTANCE;

    private SearchApi netApi;

    {
        netApi = ReaderNetServices.getService(SearchApi.class);
    }

    public Observable<ApiResponse<List<SearchAuthorResultItem>>> searchAuthor(String author, int offset, int limit) {
        return netApi.searchAuthor(author, offset, limit);
    }
}
