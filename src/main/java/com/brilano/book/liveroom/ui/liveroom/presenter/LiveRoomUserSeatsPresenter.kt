package com.brilano.book.liveroom.ui.liveroom.presenter

import com.brilano.book.liveroom.core.sdk.forbiz.entity.SeatEmotionInfo
import com.brilano.book.liveroom.core.sdk.forbiz.repo.SeatEmotionApi
import com.brilano.book.liveroom.core.usercenter.usecase.VerifyResultUseCase
import com.brilano.book.liveroom.lifecycle.RoomLifecycle
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.mvp.view.MvpView
import com.brilano.book.protocol.yyp.bean.nano.Roominfo
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.klog.api.KLog
import tv.belreria.auth.service.AuthService

/**
 * Presenter of the seat grid: the room's seats as room info reports them, big emotions their users
 * send, and a tap on a seat
 * handed to the grid with the user's role in the room (a user without a bound phone who taps an
 * empty seat is asked to bind one first).
 */
class LiveRoomUserSeatsPresenter(private val liveRoomManager: RoomLifecycle) : BasePresenter<MvpView>() {

    interface SeatsView : MvpView {
        fun updateSeats(seats: List<Roominfo.RoomInfoUser>?)
        fun handleSeatClick(role: Int, item: Roominfo.RoomInfoUser)
        fun showBindPhonePopup()
        fun showSeatEmotion(emotionInfo: SeatEmotionInfo)
    }

    private var seats: List<Roominfo.RoomInfoUser> = emptyList()

    private val seatsView: SeatsView?
        get() = view as? SeatsView

    fun onJoinedRoom(channelId: Long) {
        liveRoomManager.observeRoomInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
            .subscribe({ info ->
                seats = info.siteInfo?.toList() ?: emptyList()
                seatsView?.updateSeats(seats)
            }, { KLog.error(TAG, "room $channelId seats", it) })
        // a big emotion sent by a user on a seat shows there (the owner's seat 0 shows its own)
        SeatEmotionApi.SeatEmotionApiProvider.getInstance().emotionInfoPublishSubject
            .filter { emotion -> emotion.uid != 0L && seats.any { it.uid == emotion.uid && it.seatIndex != 0 } }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
            .subscribe({ seatsView?.showSeatEmotion(it) }, { KLog.error(TAG, "seat emotion", it) })
    }

    fun onSeatItemClick(item: Roominfo.RoomInfoUser) {
        liveRoomManager.getRole(AuthService.loginUid)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
            .subscribe({ role ->
                if (item.uid == 0L && role == RoomLifecycle.ROLE_USER && !VerifyResultUseCase.isVerified()) {
                    seatsView?.showBindPhonePopup()
                } else {
                    seatsView?.handleSeatClick(role, item)
                }
            }, { KLog.error(TAG, "seat click", it) })
    }

    companion object {
        private const val TAG = "LiveRoomUserSeatsPresenter"
    }
}
