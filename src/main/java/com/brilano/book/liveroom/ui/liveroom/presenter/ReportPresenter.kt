/*
 * Sends reports through the IM accusation service. A room report is built from the lifecycle's
 * room id and the chosen reason; a public-chat message report is passed on as given. Both share
 * one callback that shows a toast on the main thread and, on success, closes the popup when the
 * view is one.
 */
package com.brilano.book.liveroom.ui.liveroom.presenter

import com.brilano.book.im.api.accuse.dto.AccusedPublishChat
import com.brilano.book.im.api.accuse.dto.AccusedRoom
import com.brilano.book.im.api.callback.ICallback
import com.brilano.book.liveroom.lifecycle.RoomLifecycle
import com.brilano.book.liveroom.ui.liveroom.component.base.LiveRoomBasePopupComponent
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.view.MvpView
import com.zennelio.api.IIM
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.core.axis.Axis
import tv.athena.util.toast.ToastUtil

/** Presenter of the report popup: reports the room (with the reason picked) or a public-chat message. */
class ReportPresenter(private val roomLifecycle: RoomLifecycle) : BasePresenter<MvpView>() {

    private fun accusations() = Axis.getService(IIM::class.java)!!.accusationService()

    fun report(reason: String) {
        val room = AccusedRoom()
        room.roomId = roomLifecycle.getRoomId()
        room.accusedUid = roomLifecycle.getRoomId()
        room.comment = reason
        accusations().accuse(room, Answer())
    }

    fun report(chat: AccusedPublishChat) {
        accusations().accuse(chat, Answer())
    }

    /** Tells the user how the report went; the popup closes once it is sent. */
    private inner class Answer : ICallback {
        override fun success() {
            // This code does not fix the callback's thread, so the toast and the dismiss are
            // posted to the main thread.
            AndroidSchedulers.mainThread().scheduleDirect {
                ToastUtil.show("举报成功")
                (view as? LiveRoomBasePopupComponent)?.dismissAllowingStateLoss()
            }
        }

        /**
         * A failure only shows a toast; the popup stays open for another try.
         */
        override fun fail(code: Int) {
            AndroidSchedulers.mainThread().scheduleDirect { ToastUtil.show("举报失败，请稍后重试") }
        }
    }
}
