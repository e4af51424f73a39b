/*
 * Retrofit declarations for the ranking endpoints; each call yields an RxJava Observable of the
 * server's ApiResponse wrapper around the ranked books or the category tabs.
 */
package com.brilano.book.core.rank.api;

import com.brilano.book.core.rank.RankBookRes;
import com.brilano.book.core.rank.RankCategoryEntity;
import com.brilano.book.repository.ApiResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RankApi {

    /**
     * nRankId and nPage are the query names sent to the server, so renaming the Java parameters
     * does not change the request.
     */
    @GET("/toplist/ranklist")
    Observable<ApiResponse<RankBookRes>> getRankBookList(@Query("nRankId") int rankId, @Query("nPage") long page);

    @GET("/toplist/tabnames")
    Observable<ApiResponse<List<RankCategoryEntity>>> getRankCategoryList();

}
