/*
 * Runs a room search for a word and shows either the matching rooms or an error state in the
 * result fragment.
 */
package com.brilano.book.liveroom.ui.search.presenter

import com.brilano.book.liveroom.ui.search.RoomSearchResultFragment
import com.brilano.book.liveroom.ui.search.api.resp.RoomSearchResultResp
import com.brilano.book.liveroom.ui.search.entity.RoomSearchResultItem
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.repository.ApiResponse
import com.brilano.book.repository.executor.ThreadExecutor
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.klog.api.KLog

/** The rooms that match a search word. */
class RoomResultPresenter : BasePresenter<RoomSearchResultFragment>() {

    fun search(word: String) {
        // Scheduled like the other search queries: the request on IO, the view on the main thread,
        // and the stream ended on destroy.
        RoomSearchResultResp.queryRoomSearchResult(word)
                .compose(bindUntilEvent<ApiResponse<List<RoomSearchResultItem>>>(MvpPresenterEvent.DESTROY))
                .subscribeOn(ThreadExecutor.IO.scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> view?.showResults(response.data.orEmpty()) }, { e ->
                    KLog.error("RoomResultPresenter", "search", e)
                    view?.showDataError()
                })
    }
}
