/*
 * Wraps the PopApi network service in a single enum instance. netApi is obtained once from
 * ReaderNetServices, and queryCommonPopConfig forwards the popup type unchanged.
 */
package com.brilano.book.liveroom.commonpop

import com.brilano.book.http.ReaderNetServices
import com.brilano.book.liveroom.commonpop.entity.PopUpInfo
import com.brilano.book.liveroom.commonpop.inter.PopApi
import com.brilano.book.repository.ApiResponse
import io.reactivex.Observable

enum class CommonPopResp {
    INSTANCE;

    private val netApi: PopApi = ReaderNetServices.getService(PopApi::class.java)

    fun queryCommonPopConfig(nPopupType: Int): Observable<ApiResponse<List<PopUpInfo>>> {
        return netApi.queryPopConfig(nPopupType)
    }
}
