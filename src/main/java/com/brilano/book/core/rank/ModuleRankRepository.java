/*
 * Singleton implementing the rank module API over a RankApi service created once from
 * ReaderNetServices. Each method forwards to the matching service call and unwraps the ApiResponse
 * envelope through ResponseToObservableMapper, so subscribers receive only the payload. Nothing is
 * kept between calls.
 */
package com.brilano.book.core.rank;

import com.brilano.book.core.rank.api.ModuleRankApi;
import com.brilano.book.core.rank.api.RankApi;
import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.repository.ResponseToObservableMapper;

import io.reactivex.Observable;

import java.util.List;

public enum ModuleRankRepository implements ModuleRankApi {
    INSTANCE;

    private RankApi mRankApi = ReaderNetServices.getService(RankApi.class);

    @Override
    public Observable<List<RankCategoryEntity>> getRankCategoryList() {
        return mRankApi.getRankCategoryList()
                .flatMap(new ResponseToObservableMapper());
    }

    @Override
    public Observable<RankBookRes> getRankBookRes(int from, int rankId) {
        return mRankApi.getRankBookList(from, rankId)
                .flatMap(new ResponseToObservableMapper());
    }
}
