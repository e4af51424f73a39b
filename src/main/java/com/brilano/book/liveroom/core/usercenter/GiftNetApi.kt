/*
 * Retrofit gift endpoints: each GET takes its URL per call, sends uid as a query parameter and
 * returns an ApiResponse-wrapped Observable.
 */
package com.brilano.book.liveroom.core.usercenter

import com.brilano.book.repository.ApiResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface GiftNetApi {
    @GET
    fun reqGiftRank(@Url url: String, @Query("uid") uid: Long): Observable<ApiResponse<GiftRank>>

    @GET
    fun reqGiftCount(@Url url: String, @Query("uid") uid: Long): Observable<ApiResponse<RecvSendCount>>
}
