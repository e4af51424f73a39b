package com.brilano.book.core.home;

import com.brilano.book.repository.ApiResponse;

import io.reactivex.e_2;

import java.util.List;

import retrofit2.http.GET;

/**
 * ApiService
 *
 */
public interface HomeNetApi {
    /**
     * The leading slash resolves from the host root, dropping any path in Retrofit's base URL.
     */
    @GET("/homgpageset/getList")
    e_2<ApiResponse<List<TabRespBean>>> reqTabInfoList();

    /**
     * 退屏推荐
     */
    @GET("/popup/appquit")
    e_2<ApiResponse<ExitAppRecoResp>> reqExitAppRecommendList();
}
