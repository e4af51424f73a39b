/*
 * Fetches one page of recommended search words and gives it to the history fragment.
 */
package com.brilano.book.liveroom.ui.search.presenter

import com.brilano.book.liveroom.ui.search.RoomSearchHistoryFragment
import com.brilano.book.liveroom.ui.search.api.resp.RoomHotResp
import com.brilano.book.liveroom.ui.search.entity.RoomHotRsp
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.repository.ApiResponse
import com.brilano.book.repository.executor.ThreadExecutor
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.klog.api.KLog

/** The recommended search words, a page at a time. */
class RoomHistoryPresenter : BasePresenter<RoomSearchHistoryFragment>() {

    fun loadRecommendWords(offset: Int, size: Int, appData: String) {
        // offset, size and appData go to the query unchanged. The query runs on the IO scheduler,
        // delivers on the main thread and ends when the presenter is destroyed. A failure is only
        // logged, and the words already shown stay as they were.
        RoomHotResp.queryHotWord(offset, size, appData)
                .compose(bindUntilEvent<ApiResponse<RoomHotRsp>>(MvpPresenterEvent.DESTROY))
                .subscribeOn(ThreadExecutor.IO.scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> view?.setRecommendWords(response.data) },
                        { e -> KLog.error("RoomHistoryPresenter", "loadRecommendWords", e) })
    }
}
