/*
 * Queries the server's default keywords when the presenter is created and passes a non-empty list
 * to the search activity as its hint source.
 */
package com.brilano.book.liveroom.ui.search.presenter

import android.os.Bundle
import com.brilano.book.liveroom.ui.search.RoomSearchActivity
import com.brilano.book.liveroom.ui.search.api.resp.RoomDefaultKeyWordResp
import com.brilano.book.liveroom.ui.search.entity.RoomDefaultEntity
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.repository.ApiResponse
import com.brilano.book.repository.executor.ThreadExecutor
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.klog.api.KLog

/** The search screen: the server's default keyword becomes the input's hint. */
class RoomSearchPresenter : BasePresenter<RoomSearchActivity>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate comes first so that the CREATE event is emitted. This runs from the
        // view's onCreate after attachView, so the view is already set.
        super.onCreate(savedInstanceState)
        RoomDefaultKeyWordResp.queryDefaultKeyWord()
                .compose(bindUntilEvent<ApiResponse<List<RoomDefaultEntity>>>(MvpPresenterEvent.DESTROY))
                .subscribeOn(ThreadExecutor.IO.scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    response.data?.takeIf { it.isNotEmpty() }?.let { view?.setHintFromList(it) }
                }, { e -> KLog.error("RoomSearchPresenter", "queryDefaultKeyWord", e) })
    }
}
