/*
 * Declares the Retrofit endpoints for room search: default keyword, hot list and room lookup. Each
 * returns an RxJava Observable of an ApiResponse wrapper, and the resp objects reach them through
 * ReaderNetServices.
 */
package com.brilano.book.liveroom.ui.search.api

import com.brilano.book.liveroom.ui.search.entity.RoomDefaultEntity
import com.brilano.book.liveroom.ui.search.entity.RoomHotRsp
import com.brilano.book.liveroom.ui.search.entity.RoomSearchResultItem
import com.brilano.book.repository.ApiResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The paging endpoints send offset and limit as the nOffset and nLimit query parameters, while the
 * room lookup posts szSearchKey as a form-encoded field.
 */
interface RoomSearchApi {

    /**
     * 默认搜索词
     */
    @GET("/audio_search/defaultKey")
    fun queryDefaultKeyWord(@Query("nOffset") offset: Int,
                            @Query("nLimit") limit: Int): Observable<ApiResponse<List<RoomDefaultEntity>>>

    /**
     * 语音搜索-热搜
     */
    @GET("/audio_search/getHotList")
    fun queryHotWord(@Query("nOffset") offset: Int,
                     @Query("nLimit") limit: Int,
                     @Query("szAppData") szAppData: String): Observable<ApiResponse<RoomHotRsp>>

    /**
     * 搜索结果
     */
    @FormUrlEncoded
    @POST("/audio_search/getRoom")
    fun queryRoomSearchResult(@Field("szSearchKey") szSearchKey: String)
            : Observable<ApiResponse<List<RoomSearchResultItem>>>

}
