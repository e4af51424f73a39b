/*
 * Fires four independent requests for a profile page and hands each answer to the view on the UI
 * thread. Each request goes through onUi, so each runs on the IO scheduler, is tied to the
 * presenter's DESTROY event and reports its own failure. When one request fails, the parts from
 * the other requests are still shown.
 */
package com.brilano.book.ui.personal

import com.brilano.book.http.ReaderNetServices
import com.brilano.book.liveroom.core.usercenter.AudioUserCenterApi
import com.brilano.book.liveroom.core.usercenter.GiftApi
import com.brilano.book.mvp.presenter.LifecyclePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.repository.ResponseToObservableMapper
import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import io.reactivex.Single
import tv.athena.klog.api.KLog
import tv.belreria.auth.service.AuthService

/** A user's profile page: the profile, gift figures and the album's first page, answering INewPersonalPageView. */
class NewPersonalPagePresenter : LifecyclePresenter<INewPersonalPageView>() {

    fun load(uid: Long) {
        // view is read when the answer arrives, so nothing is delivered once no view is attached.
        onUi(AudioUserCenterApi.ApiProvider2.getInstance().reqUserInfo(uid)) { view?.setUserInfo(it) }
        onUi(GiftApi.GiftApiHolder.provideApi().reqGiftRank(uid)) {
            view?.updateWealthAndCharmNum(it.nAllSendGift, it.nAllRecvGift)
        }
        onUi(GiftApi.GiftApiHolder.provideApi().reqGiftCount(uid)) { view?.updateRecvGiftNum(it.nRecvGift.toInt()) }
        // Only the album's first page, at offset 0, is fetched. singleOrError turns an empty
        // stream, or one with more than one item, into an error.
        val album = ReaderNetServices.getService(AlbumNetApi::class.java).reqAlbum(uid, 0)
            .flatMap(ResponseToObservableMapper()).singleOrError()
        onUi(album) { resp ->
            // others see reviewed photos only (nStatus 2), as in the album
            val photos = resp.aryAlbum.orEmpty().filter { uid == AuthService.loginUid || it.nStatus == 2 }
            view?.appendPhoto(0, photos.toMutableList())
        }
    }

    private fun <T> onUi(single: Single<T>, onSuccess: (T) -> Unit) {
        // untilEvent is composed first, which ties each stream to the presenter's DESTROY event.
        single.compose(untilEvent<T>(MvpPresenterEvent.DESTROY))
            .subscribeOn(ThreadExecutor.IO.scheduler)
            .observeOn(PostThread.UIThread.scheduler)
            .subscribe({ onSuccess(it) }, {
                // The error is logged and also shown, so two failing requests give two toasts.
                KLog.error(TAG, "load err: ${it.message}")
                view?.showError(it.message)
            })
    }

    companion object {
        private const val TAG = "NewPersonalPagePresenter"
    }
}
