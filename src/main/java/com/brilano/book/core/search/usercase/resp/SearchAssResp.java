/*
 * Enum singleton holding a SearchApi obtained once from ReaderNetServices. getThink forwards
 * input, offset and limit to the suggestion endpoint and always adds nAuthorNum 1.
 */
package com.brilano.book.core.search.usercase.resp;

import com.brilano.book.core.search.SearchAssociationItem;
import com.brilano.book.core.search.usercase.api.SearchApi;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.repository.ApiResponse;

import io.reactivex.Observable;

import java.util.List;

public enum SearchAssResp {
    INSTANCE;

    private SearchApi netApi;

    {
        netApi = ReaderNetServices.getService(SearchApi.class);
    }

    public Observable<ApiResponse<List<SearchAssociationItem>>> getThink(String input, int offset, int limit) {
        return netApi.think(input, offset, limit, 1);
    }
}
