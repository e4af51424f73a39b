/*
 * Runs a room search by forwarding the keyword to the form-encoded POST endpoint.
 */
package com.brilano.book.liveroom.ui.search.api.resp

import com.brilano.book.http.ReaderNetServices
import com.brilano.book.liveroom.ui.search.api.RoomSearchApi
import com.brilano.book.liveroom.ui.search.entity.RoomSearchResultItem
import com.brilano.book.repository.ApiResponse
import io.reactivex.Observable

object RoomSearchResultResp {

    /**
     * Created on first access to the object and reused for every search.
     */
    private val netapi: RoomSearchApi = ReaderNetServices.getService(RoomSearchApi::class.java)


    /**
     * 搜索直播间
     */
    fun queryRoomSearchResult(szSearchKey: String): Observable<ApiResponse<List<RoomSearchResultItem>>>
        = netapi.queryRoomSearchResult(szSearchKey)

}
