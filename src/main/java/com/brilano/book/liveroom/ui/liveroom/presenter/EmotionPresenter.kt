/*
 * Fills the emotion panel from EmotionManager and sends a chosen emotion as a broadcast request
 * for the room id given at construction.
 */
package com.brilano.book.liveroom.ui.liveroom.presenter

import com.brilano.book.liveroom.api.RoomInfoApi
import com.brilano.book.liveroom.emotion.EmotionManager
import com.brilano.book.liveroom.service.ServiceManager
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomEmotionComponent
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.mvp.view.MvpView
import com.brilano.book.protocol.yyp.bean.nano.RoomManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import tv.athena.klog.api.KLog
import tv.belreria.auth.service.AuthService

/**
 * Presenter of the emotion panel: the emotions to pick from, and sending one to the room's seats
 * (the room broadcasts it to everyone as {uid, emotionId}).
 */
class EmotionPresenter(private val roomId: Long) : BasePresenter<MvpView>() {

    /**
     * init runs before the items are read, on every call. The list is passed synchronously, and
     * only to a LiveRoomEmotionComponent view.
     */
    fun requestEmotions() {
        EmotionManager.init()
        (view as? LiveRoomEmotionComponent)?.setEmotionData(EmotionManager.getEmotionItems())
    }

    fun sendEmotion(emotionId: String) {
        val request = RoomManager.DoBroadcastReq()
        request.roomId = roomId
        // The broadcast data is a JSON object with the sender's login uid and the emotion id, e.g.
        // uid 1001 and id "e3" give uid 1001 and emotionId "e3".
        request.data = JSONObject().put("uid", AuthService.loginUid).put("emotionId", emotionId).toString()
        // The reply's result is only logged; the view is not updated here, and the subscription
        // ends at DESTROY.
        ServiceManager.getService(RoomInfoApi::class.java).bigEmotionReq(request)
            .compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ KLog.info(TAG, "sendEmotion $emotionId: ${it.result}") }, { KLog.error(TAG, "sendEmotion", it) })
    }

    companion object {
        private const val TAG = "EmotionPresenter"
    }
}
