/*
 * Retrofit GET endpoints for home tab settings and exit-app recommendations, each emitting an
 * ApiResponse-wrapped body through an RxJava Observable.
 */
package com.brilano.book.core.home;

import com.brilano.book.repository.ApiResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;

/**
 * ApiService
 *
 */
public interface HomeNetApi {
    @GET("/homgpageset/getList")
    Observable<ApiResponse<List<TabRespBean>>> reqTabInfoList();

    /**
     * 退屏推荐
     */
    @GET("/popup/appquit")
    Observable<ApiResponse<ExitAppRecoResp>> reqExitAppRecommendList();
}
