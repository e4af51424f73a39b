/*
 * Fetches the default search word through the search API using fixed paging.
 */
package com.brilano.book.liveroom.ui.search.api.resp

import com.brilano.book.http.ReaderNetServices
import com.brilano.book.liveroom.ui.search.api.RoomSearchApi
import com.brilano.book.liveroom.ui.search.entity.RoomDefaultEntity
import com.brilano.book.repository.ApiResponse
import io.reactivex.Observable

object RoomDefaultKeyWordResp {
    /**
     * Built from ReaderNetServices when the object is first accessed.
     */
    private var netapi: RoomSearchApi = ReaderNetServices.getService(RoomSearchApi::class.java)

    /**
     * Always sends offset 0 and limit 1, so it asks for one word.
     */
    fun queryDefaultKeyWord(): Observable<ApiResponse<List<RoomDefaultEntity>>>
            = netapi.queryDefaultKeyWord(0, 1)

}
