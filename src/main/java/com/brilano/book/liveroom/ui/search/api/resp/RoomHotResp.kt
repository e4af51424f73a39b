/*
 * Passes hot-list requests straight to the search API and leaves offset, limit and szAppData to
 * the caller.
 */
package com.brilano.book.liveroom.ui.search.api.resp

import com.brilano.book.http.ReaderNetServices
import com.brilano.book.liveroom.ui.search.api.RoomSearchApi
import com.brilano.book.liveroom.ui.search.entity.RoomHotRsp
import com.brilano.book.repository.ApiResponse
import io.reactivex.Observable

object RoomHotResp {

    /**
     * Created once, when the object is first used.
     */
    private val netApi: RoomSearchApi = ReaderNetServices.getService(RoomSearchApi::class.java)

    /**
     * The RoomHotRsp it returns carries its own szAppData beside the recom list.
     */
    fun queryHotWord(offset: Int,
                     limit: Int,
                     szAppData: String): Observable<ApiResponse<RoomHotRsp>>
            = netApi.queryHotWord(offset, limit, szAppData)


}
