/*
 * Retrofit interface for the two config endpoints; each GET returns an RxJava Observable wrapping
 * the response in ApiResponse.
 */
package com.brilano.book.liveroom.core.config;

import com.brilano.book.repository.ApiResponse;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CommonConfigNetApi {

    /**
     * 获取common配置
     */
    @GET("/usercenter/universal/config")
    Observable<ApiResponse<HashMap<String, String>>> reqCommonConfigData(@Query("version") String version, @Query("platform") String platform);

    /**
     * Takes the channel id and platform as query parameters and returns the channel config as one
     * string.
     */
    @GET("/usercenter/channel")
    Observable<ApiResponse<String>> reqChannelConfigData(@Query("channelid") String channelid, @Query("platform") String platform);
}
