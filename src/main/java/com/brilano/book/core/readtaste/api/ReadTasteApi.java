/*
 * Retrofit description of the /usercenter/taste endpoint. Two GET variants fetch taste info, one
 * without query parameters and one with uid and sex. A form-encoded POST sends the reqdata field
 * to change the taste. Each call yields its result wrapped in ApiResponse.
 */
package com.brilano.book.core.readtaste.api;

import com.brilano.book.core.readtaste.ReadTasteInfo;
import com.brilano.book.core.readtaste.ReadTasteRecommendInfo;
import com.brilano.book.repository.ApiResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ReadTasteApi {
    @GET("/usercenter/taste")
    Observable<ApiResponse<ReadTasteInfo>> getReadTasteInfo();

    @POST("/usercenter/taste")
    @FormUrlEncoded
    Observable<ApiResponse<ReadTasteRecommendInfo>> changeReadTaste(@Field("reqdata") String reqData);

    @GET("/usercenter/taste")
    Observable<ApiResponse<ReadTasteInfo>> getReadTasteInfo(@Query("uid") long uid, @Query("sex") int sex);
}
