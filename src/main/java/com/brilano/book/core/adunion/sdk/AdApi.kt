/*
 * Declares a Retrofit form-encoded POST that asks the ad list endpoint for a number of ads at one
 * placement, returned as an RxJava Single.
 */
package com.brilano.book.core.adunion.sdk

import com.brilano.book.repository.ApiResponse
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AdApi {
    @FormUrlEncoded
    @POST("/advertisement/getList")
    fun getAd(
        @Field("nPlace") place: Int, /*广告位*/
        @Field("nNum") num: Int  /* 请求的广告数*/
    ): Single<ApiResponse<Array<RequestAdInfo>?>>
}
