/*
 * Serves both the listen-book header and its bottom bar, telling them apart by the view's type.
 * Header calls reach a TopView and bar calls reach the bottom component; each does nothing when
 * the view is the other. The header follows room info and the member-count subject. The bar
 * follows room info for the user's own seat, a one-off owner check and unicast notices. It toggles
 * voice, mic publishing and chat through the media, publishing and member APIs. Every subscription
 * ends at DESTROY.
 */
package com.brilano.book.liveroom.ui.liveroom.presenter.listenbook

import com.brilano.book.im.api.callback.ICallback
import com.brilano.book.liveroom.api.RoomInfoApi
import com.brilano.book.liveroom.core.sdk.forbiz.AudioPublishManager
import com.brilano.book.liveroom.core.sdk.forbiz.enums.AudioPublishResult
import com.brilano.book.liveroom.core.sdk.media.MediaSdkManager
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi
import com.brilano.book.liveroom.lifecycle.RoomLifecycle
import com.brilano.book.liveroom.service.ServiceManager
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomChatInputComponent
import com.brilano.book.liveroom.ui.liveroom.component.listenbook.LiveRoomListenBookBottomComponent
import com.brilano.book.liveroom.ui.liveroom.presenter.LiveRoomBottomPresenter
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.mvp.view.MvpView
import com.zennelio.api.IIM
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog
import tv.athena.util.toast.ToastUtil
import tv.belreria.auth.service.AuthService

/**
 * The listen-book room's header: its id and title, the online count (members and visitors) and
 * following the room's owner; and its bottom bar (voice, mic, chat, the owner's program button).
 */
class ListenBookPresenter(private val roomLifecycle: RoomLifecycle) : BasePresenter<MvpView>() {
    /** What the listen-book header shows. */
    interface TopView : MvpView {
        fun setRoomInfo(id: String?, roomTitle: String?)
        fun setFollowVisible(follow: Boolean)
        fun setOnlineCount(onlineCount: Long?)
    }

    /**
     * Stays 0 until room info arrives; followRoom always uses the latest owner.
     */
    private var ownerUid = 0L

    private fun top(): TopView? = view as? TopView

    private fun fellowService() = Axis.getService(IIM::class.java)!!.fellowService()

    fun requestRoomInfo() {
        roomLifecycle.observeRoomInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(untilEvent(MvpPresenterEvent.DESTROY))
                .subscribe({
                    ownerUid = it.ownerUid
                    top()?.setRoomInfo(it.roomId.toString(), it.roomTitle)
                    // Whether the owner is already followed is read synchronously on each
                    // room-info update.
                    top()?.setFollowVisible(fellowService().isFellow(ownerUid))
                }, { KLog.error(TAG, "room info", it) })
        // Unlike the room header, there is no server request and no skip: every value the subject
        // emits, members plus visitors (e.g. 10 + 5 = 15), is shown.
        HummerNetApi.memberCountSubject
                .observeOn(AndroidSchedulers.mainThread())
                .compose(untilEvent(MvpPresenterEvent.DESTROY))
                .subscribe({ top()?.setOnlineCount(it.memberCount + it.visitorCount) },
                        { KLog.error(TAG, "member count", it) })
    }

    fun followRoom() {
        fellowService().fellow(ownerUid, object : ICallback {
            override fun success() {
                AndroidSchedulers.mainThread().scheduleDirect { top()?.setFollowVisible(true) }
            }

            override fun fail(code: Int) {
                KLog.warn(TAG, "follow $ownerUid failed: $code")
            }
        })
    }

    private fun bottom() = view as? LiveRoomListenBookBottomComponent

    /** My seat decides the mic entrance: shown on a seat, banned or muted as the seat says. */
    fun loadData() {
        roomLifecycle.observeRoomInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(untilEvent(MvpPresenterEvent.DESTROY))
                .subscribe({ info ->
                    val seat = info.siteInfo?.firstOrNull { AuthService.isUserLoggedIn && it.uid == AuthService.loginUid }
                    // For example, a seat with micOffStatus 0 and micBanStatus 0 gives (true,
                    // true, false). No seat gives (false, false, false), since both comparisons
                    // against null are false.
                    bottom()?.updateMicEntrance(seat != null, seat?.micOffStatus == 0, seat?.micBanStatus == 1)
                }, { KLog.error(TAG, "bottom room info", it) })
    }

    fun refreshState() {
        bottom()?.updateVoiceEntrance(MediaSdkManager.isMute(), false)
    }

    /** Only the owner plays programs; a blacklist notice for me closes the room. */
    fun onRoomJoined() {
        // A bar created after the join hears it in its onCreate, before its views exist: the
        // entrance is set once they do.
        AndroidSchedulers.mainThread().scheduleDirect {
            // The owner gets false as the first argument and everyone else gets true.
            bottom()?.updateFileAudioEntrance(!roomLifecycle.isOwner(AuthService.loginUid), false)
        }
        ServiceManager.getService(RoomInfoApi::class.java).roomInfoUnicast()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(untilEvent(MvpPresenterEvent.DESTROY))
                .subscribe({
                    // Only a unicast of type 5 whose uid is the signed-in user's shows the dialog;
                    // all other notices are ignored.
                    if (it.type == 5 && AuthService.loginUid == it.uid) bottom()?.showBlacklistDialog()
                }, { KLog.error(TAG, "unicast", it) })
    }

    fun toggleVoice() {
        // Flips the SDK state first, then passes the new value to the bar, e.g. unmuted becomes
        // mute = true.
        val mute = !MediaSdkManager.isMute()
        MediaSdkManager.setMute(mute)
        bottom()?.updateVoiceEntrance(mute, true)
    }

    /** States as the bar tags them: 1 banned, 2 open, 3 closed. */
    fun toggleMic() {
        // Any state other than 1 or 2, including 3, starts publishing. The entrance is then shown
        // open only when the result is SUCCESS.
        when (bottom()?.getMicEntranceState()) {
            1 -> ToastUtil.show("已经被禁止发言")
            2 -> {
                // Stopping waits for no answer: the entrance is set to shown, closed and not
                // banned right away.
                AudioPublishManager.stopPub()
                bottom()?.updateMicEntrance(true, false, false)
            }
            else -> AudioPublishManager.pubStream()
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(untilEvent(MvpPresenterEvent.DESTROY))
                    .subscribe({ bottom()?.updateMicEntrance(true, it == AudioPublishResult.SUCCESS, false) },
                            { KLog.error(TAG, "publish", it) })
        }
    }

    fun openChat() {
        // The mute check is per room and user. Only a false answer opens the input dialog, using
        // the bar's fragment manager.
        HummerNetApi.isMutedMember(roomLifecycle.getRoomId(), AuthService.loginUid)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(untilEvent(MvpPresenterEvent.DESTROY))
                .subscribe({ banned ->
                    if (banned) ToastUtil.show("您已被禁止发送公屏")
                    else LiveRoomChatInputComponent.showDialog(bottom()?.fragmentManager)
                }, { KLog.error(TAG, "chat banned", it) })
    }

    /** Confirms summoning the fans, as the entertainment bar does. */
    fun confirmRecharge() = LiveRoomBottomPresenter(roomLifecycle).noticeRoomFans2()

    companion object {
        private const val TAG = "ListenBookPresenter"
    }
}
