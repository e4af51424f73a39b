/*
 * Retrofit endpoints for paged play records, passing nPageIndex and nPageSize as query parameters,
 * and for whitelist membership. Both return observables wrapped in ApiResponse.
 */
package com.brilano.book.liveroom.core.audioplay

import com.brilano.book.repository.ApiResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface AudioInfoNetApi {
    @GET("audio/playrecord")
    fun reqAudioRecordInfo(@Query("nPageIndex")pageIndex:Int, @Query("nPageSize")pageSize:Int) : Observable<ApiResponse<AudioFileInfo>>

    @GET("/audio/playrecord/whitelist")
    fun reqInWhiteList(): Observable<ApiResponse<WhiteListResp>>
}
