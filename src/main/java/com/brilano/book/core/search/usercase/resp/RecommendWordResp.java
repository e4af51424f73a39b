/*
 * Enum singleton whose INSTANCE initializer obtains a SearchApi from ReaderNetServices once.
 * queryRecommendWord passes offset, limit and appData straight through to /book/search/recommend.
 */
package com.brilano.book.core.search.usercase.resp;

import com.brilano.book.core.search.RecommendData;
import com.brilano.book.core.search.usercase.api.SearchApi;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.repository.ApiResponse;

import io.reactivex.Observable;

public enum RecommendWordResp {
    INSTANCE;

    private SearchApi netApi;

    {
        netApi = ReaderNetServices.getService(SearchApi.class);
    }

    public Observable<ApiResponse<RecommendData>> queryRecommendWord(int offset, int limit, String appData) {
        return netApi.queryRecommendWord(offset, limit, appData);
    }
}
