/*
 * After onJoinedRoom, four sources feed the owner's seat view. Room info updates give the seat-0
 * user, and a one-off read plus a change listener give the notice. The speaking use case drives
 * the ring, and the seat emotion stream gives emotions from the anchor. anchor and notice are
 * cached so each source can bind the view again with the latest of both; use cases are added as
 * disposables and Rx streams end at DESTROY.
 */
package com.brilano.book.liveroom.ui.liveroom.presenter

import com.brilano.book.liveroom.core.sdk.forbiz.repo.SeatEmotionApi
import com.brilano.book.liveroom.core.sdk.forbiz.usecase.RoomBasicPropsUseCase
import com.brilano.book.liveroom.core.sdk.forbiz.usecase.SpeakingUserUseCase
import com.brilano.book.liveroom.lifecycle.RoomLifecycle
import com.brilano.book.liveroom.core.sdk.forbiz.entity.SeatEmotionInfo
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.mvp.view.MvpView
import com.brilano.book.protocol.yyp.bean.nano.Roominfo
import com.brilano.book.repository.observer.DefaultObserver
import com.brilano.book.repository.observer.SilentObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.klog.api.KLog

/**
 * Presenter of the owner's seat (seat 0): who holds it and their mic, the room notice, the
 * speaking ring while the owner's audio is heard, and emotions the owner sends; a tap on the
 * owner opens their card.
 */
class LiveRoomAnchorPresenter(private val liveRoomManager: RoomLifecycle) : BasePresenter<MvpView>() {
    /**
     * The latest seat-0 user. It is null before room info arrives or when seat 0 is missing, which
     * turns off the ring, the emotions and the card.
     */
    private var anchor: Roominfo.RoomInfoUser? = null
    /**
     * Null until the notice is read, so the first room info binds without it.
     */
    private var notice: String? = null
    private val speaking = SpeakingUserUseCase()
    /**
     * One use case reads the notice once (GET) and the other listens for changes (LISTEN); both
     * report through the same observer.
     */
    private val bulletin = RoomBasicPropsUseCase()
    private val bulletinChanges = RoomBasicPropsUseCase()

    interface AnchorView : MvpView {
        fun bindRoomInfo(anchorInfo: Roominfo.RoomInfoUser?, summary: String?)
        fun setSpeakingVisible(isVisible: Boolean)
        fun showSeatEmotion(emotionInfo: SeatEmotionInfo)
        fun showPersonalCard(uid: Long)
    }

    private val anchorView: AnchorView?
        get() = view as? AnchorView

    fun onJoinedRoom(channelId: Long) {
        liveRoomManager.observeRoomInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
            .subscribe({ info ->
                anchor = info.siteInfo?.firstOrNull { it.seatIndex == 0 }
                // Binds again with the cached notice, so a room info update does not blank it.
                anchorView?.bindRoomInfo(anchor, notice)
            }, { KLog.error(TAG, "room $channelId anchor", it) })
        bulletin.execute(noticeObserver(), RoomBasicPropsUseCase.Param(RoomBasicPropsUseCase.TargetProp.BULLETIN, null, RoomBasicPropsUseCase.OP.GET, channelId))
        addDisposable(bulletin)
        bulletinChanges.execute(noticeObserver(), RoomBasicPropsUseCase.Param(RoomBasicPropsUseCase.TargetProp.BULLETIN, null, RoomBasicPropsUseCase.OP.LISTEN, channelId))
        addDisposable(bulletinChanges)
        speaking.execute(object : DefaultObserver<Any>() {
            override fun onNext(data: Any) {
                // With no anchor this is 0, which fails the audioUid > 0 check.
                val audioUid = anchor?.audioUid ?: 0L
                val speakers = (data as SpeakingUserUseCase.Result).speakers
                // Shown only if the anchor's mic is neither off nor banned and their audio uid is
                // among the speakers. E.g. audioUid 55 with speakers 55 and 60 shows the ring, and
                // micOffStatus 1 hides it.
                anchorView?.setSpeakingVisible(audioUid > 0 && anchor?.micOffStatus == 0 && anchor?.micBanStatus == 0
                        && speakers.any { it.uid == audioUid })
            }
        }, SpeakingUserUseCase.Params())
        addDisposable(speaking)
        // Only emotions from the current anchor pass. Uid 0 is dropped, and with no anchor the
        // comparison to null drops everything.
        SeatEmotionApi.SeatEmotionApiProvider.getInstance().emotionInfoPublishSubject
            .filter { it.uid != 0L && it.uid == anchor?.uid }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
            .subscribe({ anchorView?.showSeatEmotion(it) }, { KLog.error(TAG, "anchor emotion", it) })
    }

    /** Shows the notice read or changed (a change that leaves the notice out is passed over). */
    private fun noticeObserver() = object : SilentObserver<RoomBasicPropsUseCase.Result>() {
        override fun onNext(result: RoomBasicPropsUseCase.Result) {
            if (result.success && result.result != null) {
                notice = result.result
                anchorView?.bindRoomInfo(anchor, notice)
            }
        }
    }

    fun onAnchorClick() {
        val uid = anchor?.uid ?: 0L
        // With no anchor, or uid 0, nothing opens.
        if (uid > 0) {
            anchorView?.showPersonalCard(uid)
        }
    }

    companion object {
        private const val TAG = "LiveRoomAnchorPresenter"
    }
}
