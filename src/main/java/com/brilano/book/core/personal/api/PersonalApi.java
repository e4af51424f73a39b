/*
 * Retrofit service declaring the raw user-center and account calls. Both base-info methods target
 * the same GET path, with the VIP variant only adding a type query parameter. The phone-binding
 * check posts the uid as a form field.
 */
package com.brilano.book.core.personal.api;

import com.brilano.book.core.personal.PersonBaseInfoEntity;
import com.brilano.book.repository.ApiResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PersonalApi {
    /**
     * 获取个人基础信息数据
     */
    @GET("/usercenter/baseinfo")
    Observable<ApiResponse<PersonBaseInfoEntity>> getPersonBaseInfo();

    /**
     * 个人vip信息
     */
    @GET("/usercenter/baseinfo")
    Observable<ApiResponse<PersonBaseInfoEntity>> reqPersonVipInfo(@Query("type") int from);

    @FormUrlEncoded
    @POST("/account/mobile")
    Observable<ApiResponse<String>> reqIsBinderPhone(@Field("uid") long uid);

}
