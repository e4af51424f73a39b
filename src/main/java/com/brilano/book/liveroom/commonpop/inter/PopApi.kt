package com.brilano.book.liveroom.commonpop.inter

import com.brilano.book.liveroom.commonpop.entity.PopUpInfo
import com.brilano.book.repository.ApiResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 *
 * description :通用弹窗请求
 *
 */
interface PopApi {
    /**
     * 通用弹窗查询
     * @param nPopUpType PopUpType
     */
    @GET("/popup")
    fun queryPopConfig(
        @Query("nPopUpType") nPopUpType: Int
    ): Observable<ApiResponse<List<PopUpInfo>>>
}
