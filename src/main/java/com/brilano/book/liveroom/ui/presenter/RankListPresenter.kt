/*
 * Requests a user's gift rank and gift count separately and passes each result to the page when it
 * arrives. The two calls share one helper for scheduling and lifetime.
 */
package com.brilano.book.liveroom.ui.presenter

import com.brilano.book.liveroom.core.usercenter.GiftApi
import com.brilano.book.liveroom.ui.personal.PersonRankListActivity
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog

/**
 * A user's charm / wealth figures: the gift rank and the received / sent gift count, each shown on
 * the page once it comes back.
 */
class RankListPresenter : BasePresenter<PersonRankListActivity>() {

    fun queryGiftRank(uid: Long) {
        showOnMain(GiftApi.GiftApiHolder.provideApi().reqGiftRank(uid)) { view?.showGiftRank(it) }
    }

    fun querySendCount(uid: Long) {
        showOnMain(GiftApi.GiftApiHolder.provideApi().reqGiftCount(uid)) { view?.showSendCount(it) }
    }

    private fun <T> showOnMain(request: Single<T>, show: (T) -> Unit) {
        // The request runs on the IO scheduler and the view call on the main thread.
        // bindUntilEvent(DESTROY) ends the stream when the presenter is destroyed, and a failure
        // is only logged.
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
                .subscribe({ show(it) }, { KLog.e(TAG, "gift figures failed", it) })
    }

    companion object {
        private const val TAG = "RankListPresenter"
    }
}
