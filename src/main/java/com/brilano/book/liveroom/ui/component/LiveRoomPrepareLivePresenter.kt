/*
 * Drives the prepare-live screen: it loads a room's template data into the view, and it starts or
 * updates a live room. startLive first checks network and login and may leave the room the user is
 * in. It then either reuses the given room id or creates a room through HummerNetApi and maps the
 * result to an id. Finally it sends a modify-info request with title, notice, cover and template
 * id. The id used on that chain is captured so the success handler can navigate into the room in
 * START_LIVE mode, or just close the view otherwise. Network chains run on the io scheduler,
 * deliver on the main thread and are bound to the presenter's DESTROY event.
 */
package com.brilano.book.liveroom.ui.component

import com.alibaba.android.arouter.launcher.ARouter
import com.syroren.im.chatroom.ChatRoomInfo
import com.brilano.book.liveroom.api.RoomManagerApi
import com.brilano.book.liveroom.core.sdk.channel.ChannelSdk
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi
import com.brilano.book.liveroom.core.sdk.room.CreateRoomResult
import com.brilano.book.liveroom.service.ServiceManager
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomUserLoginComponent
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.protocol.yyp.bean.nano.RoomManager
import com.brilano.book.repository.executor.ThreadExecutor
import tv.athena.util.toast.ToastUtil
import com.brilano.book.utils.NetworkUtils
import com.brilano.book.liveroom.lifecycle.RoomLifecycle
import tv.athena.klog.api.KLog
import tv.belreria.auth.service.AuthService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single

/**
 * 房间开播相关的业务操作处理类
 */
class LiveRoomPrepareLivePresenter : BasePresenter<LiveRoomPrepareLiveActivity>() {

    companion object {
        private const val TAG = "LiveRoomPrepareLivePresenter"
    }


    /**
     * Shows a loading indicator and fetches the template data for roomId. On result 0 it passes
     * title, notice, cover, cover status, template id and the supported templates to the view. A
     * non-zero result or an error dismisses loading and shows a toast.
     */
    fun requestRoomTemplate(roomId: Long) {
        getView()?.showLoading("查询中...")
        val req = RoomManager.GetRoomMouldReq()
        req.roomId = roomId

        ServiceManager.getService(RoomManagerApi::class.java)
            .getRoomMouldReq(req)
            .compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<RoomManager.GetRoomMouldRsp> {
                getView()?.dismissLoading()

                KLog.info(TAG, "requestLiveRoomTemplate result=${it.result},msg=${it.msg}")
                if (it.result == 0) {
                    // A null moulds array becomes an empty list, so processRoomTemplate and the
                    // view always receive a list.
                    val supportList = if (it.moulds != null) it.moulds.toList() else ArrayList()
                    processRoomTemplate(it.title, it.notice, it.cover, it.coverStatus, it.mouldId, supportList)
                } else {
                    // The server's msg is preferred; the fixed text is used only when msg is null.
                    ToastUtil.show(it.msg ?: "查询房间模版信息失败,请关闭页面重试")
                }

            }, Consumer<Throwable> {
                getView()?.dismissLoading()
                ToastUtil.show("查询房间模版信息失败,请关闭页面重试")

                KLog.error(TAG, "requestLiveRoomTemplate error=${it.message}", it)
            })
    }

    /**
     * Logs the template fields and passes them unchanged to showRoomInfo; the safe call means
     * nothing is shown if the view is already gone.
     */
    private fun processRoomTemplate(
        title: String,
        roomNotice: String,
        roomCover: String,
        coverStatus: Int,
        mouldID: Long,
        supportTemplates: List<RoomManager.RoomMould>
    ) {

        KLog.info(
            TAG,
            "processRoomTemplate title=$title,roomCover=$roomCover,roomNotice=$roomNotice" +
                    "coverStatus=$coverStatus,mouldID=$mouldID,supportTemplates.size=${supportTemplates.size}"
        )
        getView()?.showRoomInfo(title, roomNotice, roomCover, coverStatus, mouldID, supportTemplates)
    }


    fun startLive(
        roomId: Long,
        mouldID: Long,
        title: String,
        roomNotice: String,
        roomCover: String
    ) {
        if (!checkLoginAndNetwork()) {
            return
        }
        // the room the user is still in is left first, so the new room opens without a switch
        if (getView()?.opType == LiveRoomPrepareLiveActivity.RoomOpType.START_LIVE.value) {
            checkQuitRoom()
        }

        // A positive roomId means the room already exists and is reused as is. Zero or a negative
        // id triggers room creation, and CreateRoomFunction turns the creation result into an id
        // or an error.
        var createRoomGather: Single<Long> =
            if (roomId > 0) {
                Single.just(roomId)
            } else {
                createRoom(title).flatMap(CreateRoomFunction)
            }

        // Starts as the passed id and is overwritten by ModifyRoomInfoFunction with the id it
        // actually sends. After creation it therefore holds the new id: for example, roomId 0 with
        // a created room 123 leads to navigating to 123.
        var newRoomId = roomId
        createRoomGather
            .toObservable()
            .flatMap(ModifyRoomInfoFunction({ newRoomId = it }, title, roomNotice, roomCover, mouldID))
            .compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<RoomManager.ModifyRoomInfoRsp> {
                // Result 0 means the room info was saved. In START_LIVE mode the user is sent into
                // the room; in any other mode the screen just closes.
                if (it.result == 0) {
                    if (getView()?.opType == LiveRoomPrepareLiveActivity.RoomOpType.START_LIVE.value) {
                        navigateToVoiceRoom(newRoomId)
                    } else {
                        getView()?.finish()
                    }
                } else {
                    ToastUtil.show(it.msg ?: "开播失败,请重试看看")
                }
            }, StartLiveErrorConsumer)
    }


    private fun createRoom(roomTheme: String): Single<CreateRoomResult> {
        val exts = HashMap<Any, String>()
        exts[ChatRoomInfo.BasicInfoType.Name] = roomTheme
        return HummerNetApi.createRoom(roomTheme)
    }


    /**
     * Flat-map step that reports the incoming room id through onRoomId before building the modify
     * request, then maps that id to the modify-info call. The keys Name, Bulletin, Cover and
     * RoomMouldID carry the screen's fields, with the template id sent as decimal text.
     */
    private class ModifyRoomInfoFunction(
        val onRoomId: (roomId: Long) -> Unit,
        private val name: String,
        private val bulletin: String,
        private val cover: String,
        private val mouldId: Long
    ) :
        Function<Long, Observable<RoomManager.ModifyRoomInfoRsp>> {

        override fun apply(t: Long): Observable<RoomManager.ModifyRoomInfoRsp> = modifyRoomInfo(t)

        private fun modifyRoomInfo(it: Long): Observable<RoomManager.ModifyRoomInfoRsp> {
            onRoomId(it)

            val req = RoomManager.ModifyRoomInfoReq()
            req.roomId = it

            val extras = HashMap<String, String>()
            extras["Name"] = name
            extras["Bulletin"] = bulletin
            extras["Cover"] = cover
            extras["RoomMouldID"] = mouldId.toString()
            req.info = extras

            return ServiceManager.getService(RoomManagerApi::class.java)
                .modifyRoomInfoReq(req)
        }
    }

    /**
     * Turns a creation result into a room id. Success with a non-zero id passes the id on, error
     * code 10004 maps to the sensitive-word message, and every other case becomes a generic
     * CreateRoomException. Both error messages end up as a toast through StartLiveErrorConsumer.
     */
    private object CreateRoomFunction : Function<CreateRoomResult, Single<Long>> {

        override fun apply(t: CreateRoomResult): Single<Long> = resolveRoomId(t)

        private fun resolveRoomId(it: CreateRoomResult): Single<Long> {
            KLog.info(TAG, "createRoom result:$it")
            return when {
                it.success && it.roomId != 0L -> Single.just(it.roomId)
                it.errorCode == 10004 -> Single.error(CreateRoomException("房间名称不能包含敏感词"))
                else -> Single.error(CreateRoomException("创建房间失败,请重试看看"))
            }
        }

    }

    /**
     * Single error handler for the whole startLive chain, so creation and modify failures both end
     * in a log entry and a toast.
     */
    private object StartLiveErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) = handleStartLiveError(t)

        /**
         * CreateRoomException shows its own message. Other errors, such as failures from the modify
         * request, show the generic start-live failure message.
         */
        private fun handleStartLiveError(it: Throwable) {
            KLog.error(TAG, "startLive error=${it.message}", it)
            ToastUtil.show((it as? CreateRoomException)?.msg ?: "开播失败,请重试看看")
        }
    }


    /**
     * Network is checked before login, so with no network only the network toast appears. A
     * logged-out user gets the login component instead of a toast. In both cases the method
     * returns false and startLive stops.
     */
    private fun checkLoginAndNetwork(): Boolean {
        return when {
            !NetworkUtils.isNetworkAvailable() -> {
                ToastUtil.show("网络错误，请检查网络后重试")
                false
            }
            !AuthService.isUserLoggedIn -> {
                LiveRoomUserLoginComponent.show(getView()?.supportFragmentManager)
                false
            }
            else -> true
        }
    }


    /**
     * Its msg is shown to the user as is by StartLiveErrorConsumer.
     */
    class CreateRoomException(val msg: String) : Exception(msg)


    /**
     * Opens the voice room through the router with the room id. Entrance type and id are added
     * only when the view reports an entrance type above zero; a missing view yields -1, so none
     * are added. Afterwards this screen closes.
     */
    fun navigateToVoiceRoom(roomId: Long) {
        KLog.info(TAG, "joinRoom navigate to voice room, roomId:$roomId")
        val postcard = ARouter.getInstance().build("/Voice/Room")
            .withLong("KEY_INTENT_EXTRA_ROOM_ID", roomId)

        val entranceType = getView()?.entranceType ?: -1
        val entranceId = getView()?.entranceId.orEmpty()
        if (entranceType > 0) {
            postcard.withInt("KEY_INTENT_EXTRA_ENTRANCE_TYPE", entranceType)
                .withString("KEY_INTENT_EXTRA_ENTRANCE_ID", entranceId)
        }
        postcard.navigation()
        getView()?.finish()
    }


    /**
     * Leaves only when a room lifecycle exists and reports being in a room. The leave runs on the
     * room executor's scheduler, its result or error is only logged, and the caller does not wait
     * for it.
     */
    fun checkQuitRoom() {
        val roomSession: RoomLifecycle? = ChannelSdk.currentRoomLifecycle()
        if (roomSession != null && roomSession.isInRoom()) {
            roomSession.leaveRoomObservable().subscribeOn(ThreadExecutor.HMR_ROOM.scheduler).observeOn(AndroidSchedulers.mainThread())
                .subscribe(QuitRoomResultConsumer, QuitRoomErrorConsumer)
        }
    }

    /**
     * Logs the boolean outcome of leaving the room; no other action depends on it.
     */
    private object QuitRoomResultConsumer : Consumer<Boolean> {
        override fun accept(t: Boolean) = logQuitResult(t)

        private fun logQuitResult(it: Boolean) {
            KLog.info(TAG, "checkQuitRoom result=$it")
        }

    }

    private object QuitRoomErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) = logQuitError(t)

        private fun logQuitError(it: Throwable) {
            KLog.error(TAG, "checkQuitRoom error=${it.message}", it)
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        KLog.info(TAG, "onDestroy")
    }
}
