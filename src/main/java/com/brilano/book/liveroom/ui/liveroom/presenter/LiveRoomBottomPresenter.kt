/*
 * Drives the bottom bar of a live audio room. It keeps the mic, mic-rank and volume entrances in
 * step with the room's seat list, and starts or stops audio publishing as the user's own seat
 * state changes. It also handles user actions: toggling mic or speaker, accepting seat
 * invitations, opening chat input and calling fans. startSubscriptions wires the room-info,
 * manager-unicast, combo-gift and big-emotion streams into one CompositeDisposable, which is
 * rebuilt on each call and disposed in onDestroy; one-off requests are bound only to the DESTROY
 * event. Network work runs on the io scheduler and view updates run on the main thread, with
 * failures routed to stateless Consumer objects that mostly just log.
 */
package com.brilano.book.liveroom.ui.liveroom.presenter

import android.annotation.SuppressLint
import android.Manifest
import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import com.duowan.mobile.main.feature.Features
import com.brilano.book.router.RouteKeys
import com.brilano.book.features.HttpEnvSetting
import com.brilano.book.liveroom.api.RoomInfoApi
import com.brilano.book.liveroom.core.api.LiveRoomApi
import com.brilano.book.liveroom.core.sdk.forbiz.AudioPublishManager
import com.brilano.book.liveroom.core.sdk.forbiz.entity.SeatEmotionInfo
import com.brilano.book.liveroom.core.sdk.forbiz.enums.AudioPublishResult
import com.brilano.book.liveroom.core.sdk.forbiz.repo.SeatEmotionApi
import com.brilano.book.liveroom.core.sdk.media.MediaSdkManager
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi
import com.brilano.book.liveroom.core.seatmanage.SeatManager
import com.brilano.book.liveroom.core.usercenter.AudioUserCenterApi
import com.brilano.book.liveroom.core.usercenter.usecase.AudioPermissionUseCase
import com.brilano.book.liveroom.lifecycle.RoomLifecycle
import com.brilano.book.liveroom.revenue.gift.core.GiftCoreApi
import com.brilano.book.liveroom.revenue.gift.core.IRevenueUIService
import com.brilano.book.liveroom.service.ServiceManager
import com.brilano.book.liveroom.stats.HiidoReporter2
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomBottomComponent
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomChatInputComponent
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomSvgaShowComponent
import com.brilano.book.liveroom.ui.liveroom.util.UserSeatHelper
import com.brilano.book.liveroom.ui.liveroom.util.UserSeatResult
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.permission.PermissionHelper
import com.brilano.book.protocol.yyp.bean.nano.RoomManager
import com.brilano.book.protocol.yyp.bean.nano.RoomPushRoomPush
import com.brilano.book.protocol.yyp.bean.nano.Roominfo
import com.brilano.book.repository.observer.DefaultObserver
import com.brilano.book.rx.GatedTransformer
import com.brilano.book.ui.base.DialogBuilder
import com.brilano.book.ui.dialog.OkDialogListener
import tv.athena.util.toast.ToastUtil
import com.brilano.book.utils.DisposableUtils
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.result.LoadAllGiftResult
import com.yy.mobile.framework.revenuesdk.gift.result.SendGiftResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import org.json.JSONObject
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog
import tv.belreria.auth.api.ILoginService
import tv.belreria.auth.service.AuthService
import tv.belreria.auth.service.LoginService
import tv.belreria.auth.usecase.LoginStateUseCase

class LiveRoomBottomPresenter(private val liveRoomManager: RoomLifecycle):BasePresenter<LiveRoomBottomComponent>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The as? cast means a missing view or activity at creation leaves audioManager null
        // rather than throwing.
        audioManager = view?.activity?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }

    /**
     * Stays null until guideFirstUpSeat sees a CONNECTED login state and creates it with false.
     * startSubscriptions then pushes true into whichever subject exists at that moment.
     */
    private var readySubject:BehaviorSubject<Boolean>? = null
    private var audioManager: AudioManager? = null

    /**
     * Holds the long-lived streams started by startSubscriptions so they can be dropped together
     * on a restart or in onDestroy.
     */
    private var disposables: CompositeDisposable = CompositeDisposable()

    fun startSubscriptions() {
        //避免重复订阅
        DisposableUtils.dispose(disposables)
        // A fresh composite is required because adding to an already disposed CompositeDisposable
        // disposes the new subscription at once.
        disposables = CompositeDisposable()
        subscribeComboGift()
        subscribeRoomInfo()
        subscribeRoomInfoUnicast()
        loadGifts2()
        subscribeBigEmotion()
        updateVolumeState()
        // Emitted only after every stream above is wired. Does nothing if guideFirstUpSeat has not
        // created the subject yet.
        readySubject?.onNext(true)
    }

    private fun subscribeComboGift() {
        // Every emission of the shared combo-gift subject triggers one comboSend attempt through
        // onComboGift.
        val subs = GiftCoreApi.Provider.getInstance().comboGiftBehaviorSubject
                .compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
                .subscribe({ isComplete: Boolean? -> onComboGift(isComplete!!) }, ComboGiftErrorConsumer)
        disposables.add(subs)
    }

    private fun onComboGift(isComplete: Boolean) {
        // The send is skipped once the view is gone. Success is ignored, and only failure code
        // -1234 opens the recharge dialog; every other failure code is dropped silently.
        if (view != null) {
            GiftCoreApi.Provider.getInstance().comboSend(object : IGiftRequestCallback<SendGiftResult> {


                override fun onSuccess(result: SendGiftResult) {
                    // do nothing

                }

                override fun onFail(code: Int, failReason: String) {
                    if (code == -1234) {
                        showRechargeDialog()
                    }
                }
            })
        }
    }

    private fun subscribeBigEmotion() {
        // Outside the production HTTP environment the test broadcast endpoint is used; both
        // endpoints are queried with the current room id.
        val bigEmotionBroadcast =
            if (!Features.of(HttpEnvSetting::class.java).isProduction())
            ServiceManager.getService(RoomInfoApi::class.java)
                .bigEmotionBroadcastTest(liveRoomManager.getRoomId()) else
                ServiceManager.getService(RoomInfoApi::class.java)
                    .bigEmotionBroadcast(liveRoomManager.getRoomId())
        val subs  = bigEmotionBroadcast
                .compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    KLog.i(TAG, "bigEmotionBroadcast: result:$it")
                    //发射心情信息
                    val seatEmotionInfo = parseEmotionInfo(it.data)
                    SeatEmotionApi.SeatEmotionApiProvider.getInstance().emotionInfoPublishSubject.onNext(seatEmotionInfo)
                }, BigEmotionErrorConsumer)
        disposables.add(subs)
    }

    /**
     * 解析大表情信息，读取uid和emotionId
     */
    private fun parseEmotionInfo(s: String): SeatEmotionInfo {
        // Missing keys leave SeatEmotionInfo's defaults in place, and type is set to 1 in every
        // case. Example: {"uid":42,"emotionId":"7"} gives uid 42, emotionId "7", type 1.
        val seatEmotionInfo = SeatEmotionInfo()
        val jsonObject = JSONObject(s)
        if (jsonObject.has("uid")) {
            val uid = jsonObject.getLong("uid")
            seatEmotionInfo.uid = uid
        }
        if (jsonObject.has("emotionId")) {
            val emotionId = jsonObject.getString("emotionId")
            seatEmotionInfo.emotionId = emotionId
        }
        seatEmotionInfo.type = 1
        return seatEmotionInfo
    }

    /**
     * 订阅房间信息，更新上下座状态
     */
    private fun subscribeRoomInfo() {
        val subs = liveRoomManager.observeRoomInfo()
                .compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result: Roominfo.RoomInfo -> updateSeatState(result) }, RoomInfoErrorConsumer)
        disposables.add(subs)
    }

    /**
     * Recomputes the user's seat flags from each room-info snapshot, then updates entrance
     * visibility, publishing and the mic button. The any() check is true when at least one seat
     * with a non-zero index has uid 0 and lockStatus 0, and null when siteInfo is null. isEmptyMic
     * is true only when that result is false. Example: an index-1 seat with uid 0 and lockStatus 0
     * makes any() true, so isEmptyMic is false and the mic rank is hidden.
     */
    private fun updateSeatState(u: Roominfo.RoomInfo) {
        var nowRole = 0
        var isUpSeat = false
        var hasNoEmptySeat: Boolean?
        var isForbidMic = false
        var isMute = false
        var seat: Roominfo.RoomInfoUser?
        hasNoEmptySeat = u.siteInfo?.any { s: Roominfo.RoomInfoUser ->
            s.seatIndex != 0 && s.uid == 0L && s.lockStatus == 0 /*麦位没被禁麦*/
        }
        // When logged out the defaults stand: not seated, role 0, not banned, not muted.
        if (!AuthService.isUserLoggedIn) {
            //未登录，保持默认状态
        } else {
            // The user's own seat is matched by login uid. With no match, every flag stays false
            // and the role falls back to 0.
            seat = u.siteInfo?.firstOrNull { s: Roominfo.RoomInfoUser -> s.uid == AuthService.loginUid }
            isUpSeat = seat != null
            isForbidMic = seat?.micBanStatus == 1
            isMute = seat?.micOffStatus == 1
            nowRole = seat?.role ?: 0
        }
        var isEmptyMic = hasNoEmptySeat == false
        // A seated user with role 1 sees the mic rank only when isEmptyMic is true, and other
        // seated roles never see it. A user who is not seated has the mic entrance hidden and the
        // mic rank shown per isEmptyMic.
        if (isUpSeat) {
            if (nowRole == 1) {
                view?.updateEntranceVisibility(micRankVisible = isEmptyMic)
            } else {
                view?.updateEntranceVisibility(micRankVisible = false)
            }
        } else {
            view?.updateEntranceVisibility(micRankVisible = isEmptyMic, micVisible = false)
        }
        KLog.i(TAG, "$isUpSeat$isForbidMic$isMute")
        // Publishing is adjusted before the mic button is redrawn from the same flags.
        processMicState(nowRole, isUpSeat, isForbidMic, isMute)
        view?.updateMicEntrance(isUpSeat, isMute, isForbidMic)
    }

    /**
     * Acts only for a seated user whose role is not 1 while the activity is alive. A ban or a
     * self-mute stops publishing; otherwise publishing starts. Because this runs on every
     * room-info emission, startPublish can be requested repeatedly while the state is unchanged.
     */
    private fun processMicState(nowRole:Int, isUpSeat: Boolean, isForbidMic: Boolean, isMute: Boolean) {
        // Comparing with false makes a null view or activity count as invalid, so no publishing
        // change happens then.
        val activityValid = view?.activity?.isDestroyed == false && view?.activity?.isFinishing == false
        KLog.i(TAG, "processMic,activityValid=" + activityValid + ",nowRole=" + nowRole)
        if (isUpSeat && activityValid) {
            //在麦上：禁麦或闭麦时停止推流，否则开始推流
            if (nowRole != 1) {
                if (isForbidMic || isMute) {
                    AudioPublishManager.stopPub()
                } else {
                    startPublish()
                }
            }
        }
    }



    /**
     * 用来管理音量按钮状态
     */
    fun updateVolumeState() {
        // Reads the current mute flag from MediaSdkManager. The false second argument
        // distinguishes this passive refresh from toggleVoice, which passes true.
        val isMute = MediaSdkManager.isMute()
        KLog.i(TAG, "updateVolumeState: isMute=$isMute")
        view?.updateVoiceEntrance(isMute, false)
    }

    fun toggleVoice() {
        // The new mute value is the inverse of the current one. Example: currently unmuted gives
        // isMute true, so setMute(true) is called and the report carries key1 "2".
        val isMute = !MediaSdkManager.isMute()
        KLog.i(TAG, "voiceControl: isMute=$isMute")
        MediaSdkManager.setMute(isMute)
        view?.updateVoiceEntrance(isMute, true)
        reportVoiceControl(if (isMute) false else true)
    }

    /**
     * key1 is "1" when sound was turned on and "2" when it was muted.
     */
    private fun reportVoiceControl(used: Boolean) {
        val map: MutableMap<String, String> = HashMap()
        map["key1"] = if (used) "1" else "2"
        HiidoReporter2.reportEventWithProperties("11601", "0015", map)
    }

    /**
     * key1 is the action code as a decimal string; micControl passes 1 for open, 2 for close and 3
     * for a click while banned.
     */
    private fun reportMicAction(act: Int) {
        val map: MutableMap<String, String> = HashMap()
        map["key1"] = act.toString()
        HiidoReporter2.reportEventWithProperties("11601", "0014", map)
    }

    fun micControl() {
        KLog.i(TAG, "micControl")
        // A null view yields state 3, which falls to the else branch and closes the mic. State 1
        // only shows a toast, state 2 opens the mic, and every other value closes it.
        val micState = view?.getMicState() ?: 3
        KLog.i(TAG, "micState=$micState")
        when (micState) {
            1 -> {
                KLog.i(TAG, "禁麦状态不能点击")
                ToastUtil.show("已经被禁止发言")
                reportMicAction(3)
            }
            2 -> {
                processMic(true)
                reportMicAction(1)
            }
            else -> {
                processMic(false)
                reportMicAction(2)
            }
        }
    }

    /**
     * Raised when no free seat exists. The up-seat error consumers show its message as a toast.
     */
    class AutoUpSeatException(msg: String) : Exception(msg)

    private fun processMic(goAlive: Boolean) {
        //立即显示状态，再网络请求
        view?.updateMicEntrance(true, !goAlive, false)
        /**
         * Fetches room info, finds the user's own seat and asks SeatManager to open or close that
         * seat's mic. If the user is not seated, a failed result is emitted without a network
         * call.
         */
        liveRoomManager.getRoomInfo()
                .map(MySeatFunction())
                .flatMap { mySeat: Roominfo.RoomInfoUser ->
                    //座位有效
                    if (mySeat.uid > 0) {
                        val audioSeat: SeatManager.AudioSeat = SeatManager.AudioSeat(
                                liveRoomManager.getRoomId(), mySeat.seatIndex, mySeat.role)
                        if (goAlive) {
                            SeatManager.openMic(audioSeat)
                        } else {
                            SeatManager.closeMic(audioSeat)
                        }
                    } else {
                        // findMySeatStatic returns a placeholder with uid 0 when the user holds no
                        // seat, which lands here.
                        Observable.just(SeatManager.AudioSeatOpRst(false, null, "processMic UID<=0"))
                    }
                }.compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ audioSeatOpRst: SeatManager.AudioSeatOpRst ->
                    //操作成功后开始或停止推流
                    if (audioSeatOpRst.isSuccess()) {
                        if (goAlive) {
                            KLog.i(TAG, "startPublish")
                            startPublish()
                        } else {
                            KLog.i(TAG, "stopPublish")
                            AudioPublishManager.stopPub()
                        }
                    }
                    KLog.i(TAG, "processMic result=$audioSeatOpRst")
                    ToastUtil.show(if (goAlive) "" else "")
                }, { throwable: Throwable ->
                    //恢复麦位状态
                    view?.updateMicEntrance(true, goAlive, false)
                    KLog.e(TAG, "processMic error=" + throwable.message)
                    ToastUtil.show(if (goAlive) "" else "")
                })
    }



    //开始推流
    private fun startPublish() {
        // Not added to disposables, but bound to DESTROY. StartPublishConsumer only logs the
        // AudioPublishResult.
        AudioPublishManager.pubStream()
                .compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(StartPublishConsumer, StartPublishErrorConsumer)
    }

    private fun subscribeRoomInfoUnicast() {
        val subs = ServiceManager.getService(RoomInfoApi::class.java).roomInfoUnicast()
                .compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ roomNoticeInfo: RoomManager.ManagerNotice ->
                    run {
                        KLog.i(TAG, "subRoomInfoUnicast=$roomNoticeInfo, type=${roomNoticeInfo.type}")
                        // Notices meant for another uid, or arriving while logged out, are
                        // dropped.
                        if (!AuthService.isUserLoggedIn || AuthService.loginUid != roomNoticeInfo.uid) {
                            //非本人单播
                            return@subscribe
                        }
                        // Only type 3, which shows the notice, and type 5, which shows the
                        // blacklist dialog, produce UI. Types 1, 2 and 4 and any unlisted type are
                        // ignored.
                        when (roomNoticeInfo.type) {
                            1 ->
                                return@subscribe
                            2 ->
                                return@subscribe
                            3 ->
                                showRoomInfoUnicast(roomNoticeInfo)
                            4 ->
                                return@subscribe
                            5 ->
                                view?.showBlackListDialog()
                        }
                    }
                },RoomInfoUnicastErrorConsumer)
        disposables.add(subs)
    }

    private fun showRoomInfoUnicast(roomNoticeInfo: RoomManager.ManagerNotice) {
            view?.showNotice(roomNoticeInfo)
    }

     /**
      * Answers a seat invitation with a type-2 universal request that copies room id, operator uid
      * and extra from the notice. isAccept is sent as "1" or "0".
      */
     fun inviteToUpSeat(notice: RoomManager.ManagerNotice, isAccept: Boolean) {
        //通知后台收到了上麦的消息
        val inviteSeatAnswerEx = RoomManager.DoUniversalReq()
        inviteSeatAnswerEx.roomId = notice.roomId
        inviteSeatAnswerEx.uid = AuthService.loginUid
        inviteSeatAnswerEx.operatorUid = notice.operatorUid
        inviteSeatAnswerEx.extra = notice.extra
        inviteSeatAnswerEx.type = 2
        inviteSeatAnswerEx.operateData = HashMap()
        inviteSeatAnswerEx.operateData["isAccept"] = if (isAccept) "1" else "0"
         // The audio flag is 1 only when the view has an activity,
         // AudioPermissionUseCase.needCheck() is true and RECORD_AUDIO is granted. It is 0 in
         // every other case, including when no check is needed.
         var isAudioEnabled = 0
         if (view?.activity != null &&
                 AudioPermissionUseCase.needCheck()) {
             if (PermissionHelper.hasPermissions(
                             view?.activity,
                             Manifest.permission.RECORD_AUDIO)) {
                 isAudioEnabled = 1
             }
         }
         // The permission flag is written into operateData as "1" or "0".
         inviteSeatAnswerEx.operateData[""] = if (isAudioEnabled!=0) "1" else "0"
        val s = ServiceManager.getService(RoomInfoApi::class.java).universalReq(inviteSeatAnswerEx)
                .compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ inviteSeatAnswer: RoomManager.DoUniversalRsp ->
                    KLog.i(TAG, "processInviteToUpSeat=$inviteSeatAnswer")
                    // Code 0 with an accept plays the up-seat animation and reports the event, and
                    // code 0 with a decline does nothing more. Any other code toasts the server
                    // message, while transport errors go to InviteUpSeatErrorConsumer.
                    if (inviteSeatAnswer.code == 0) {
                        if (isAccept) {
                            LiveRoomSvgaShowComponent.Companion.newInstance(view?.fragmentManager, "invite_user_up_seat.svga")
                            HiidoReporter2.reportEvent("11605", "0002")
                        }
                    } else {
                        ToastUtil.show(inviteSeatAnswer.message)
                    }
                }, InviteUpSeatErrorConsumer)
    }

    /**
     * A logged-in user immediately requests the first free seat. Otherwise the login screen is
     * opened and login state is observed. On each CONNECTED state a new readySubject, starting at
     * false, is created, and a new seat request is routed through GatedTransformer with it.
     */
    fun guideFirstUpSeat() {
        if (AuthService.isUserLoggedIn) {
            fetchUserSeatObservable().compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
                    .subscribe(FirstGuideUpSeatConsumer, FirstGuideUpSeatErrorConsumer)
        } else {
            //进房未登录
            val activity = view?.activity ?: return
            // The !! throws if no ILoginService is registered with Axis.
            val service = Axis.getService(ILoginService::class.java)!!
            service.showLoginActivity(activity)
            LoginStateUseCase().bindToPresenter(this)
                    .execute(object : DefaultObserver<LoginStateUseCase.LoginState>() {
                        public override fun onNext(state: LoginStateUseCase.LoginState) {
                            super.onNext(state)
                            if (state.state == LoginStateUseCase.LoginStateType.CONNECTED) {
                                KLog.i(TAG, "login connected")
                                readySubject = BehaviorSubject.createDefault(false)
                                fetchUserSeatObservable()
                                        //当依赖一个变量改变的时候，我们去执行另一个操作
                                        .compose(GatedTransformer(readySubject))
                                        .subscribe(ConnectedSeatConsumer, ConnectedErrorConsumer)
                            }
                        }
                    }, null)
        }
    }

    /**
     * Room info feeds FindEmptySeatFunction, which either errors with AutoUpSeatException or
     * starts UserSeatHelper.upSeat. Results are delivered on the main thread.
     */
    private fun fetchUserSeatObservable(): Observable<UserSeatResult> {
        return liveRoomManager.getRoomInfo()
                .flatMap(FindEmptySeatFunction())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Requests the gift list for the current room and login uid with false as the third argument.
     * Both callbacks only log, and the !! throws if IRevenueUIService is not registered.
     */
    private fun loadGifts2() {
        val revenueService = Axis.getService(IRevenueUIService::class.java)
        revenueService!!.loadGifts(liveRoomManager.getRoomId(), AuthService.loginUid, false, object : IGiftRequestCallback<LoadAllGiftResult> {
            // 礼物数据请求成功回调
            override fun onSuccess(giftInfoRsp: LoadAllGiftResult) {
                if (view == null) return
                KLog.i(TAG, "loadGifts onFail code: $giftInfoRsp")
            }

            // 礼物数据请求失败回调
            override fun onFail(code: Int, failReason: String) {
                KLog.i(TAG, "loadGifts onFail code: $code, failReason : $failReason")
            }
        })
    }

     fun showRechargeDialog() {
        // Requires a non-null view because of !!. Only the OK button opens the recharge route.
        DialogBuilder(view!!.activity).show("", "是否立即充值",
                "", "", true, null, object : OkDialogListener {
            override fun onOk() {
                openRechargePage()
            }
        })
    }

    private fun openRechargePage() {
        val mApi = Axis.getService(LiveRoomApi::class.java)!!
        mApi.navigate(RouteKeys.RECHARGE)
    }


    fun checkChatBanned() {
        // Asks HummerNetApi whether the user is muted in this room. A muted user gets a toast,
        // anyone else gets the chat input dialog, and request errors toast through
        // ToastErrorConsumer.
        HummerNetApi.isMutedMember(liveRoomManager.getRoomId(), AuthService.loginUid)
                .compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ chatBanned: Boolean ->
                    run {
                        if (chatBanned) {
                            ToastUtil.show("您已被禁止发送公屏")
                        } else {
                            LiveRoomChatInputComponent.Companion.showDialog(view?.fragmentManager)
                        }
                    }
                }, ToastErrorConsumer)
    }

    @SuppressLint("CheckResult")
    fun noticeRoomFans2() {
        KLog.w(TAG, "noticeRoomFans")
        // Zips the user's info with room info, and the zipper itself performs the side effect.
        // Because the zipper runs on the io scheduler, the no-fans toast is posted with
        // runOnUiThread. Otherwise a push is sent whose msgId is the room id and whose payload is
        // the room title. The zip's true result is only logged.
        Observable.zip(AudioUserCenterApi.ApiProvider2.getInstance().reqUserInfo(AuthService.loginUid).toObservable(), liveRoomManager.getRoomInfo(),
                BiFunction<LoginService.AudioUserInfo, Roominfo.RoomInfo, Boolean> { userInfo, u ->
                    if (userInfo.nFanNum == 0) {
                        view?.activity?.runOnUiThread(NoFansToastRunnable)
                    } else {
                        val request = RoomPushRoomPush.PushMessage()
                        request.msgId = u.roomId
                        request.payload = u.roomTitle
                        ServiceManager.getService(RoomInfoApi::class.java).noticeRoomFans(request)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
                                .subscribe(NoticeFansConsumer, ErrorLogConsumer)
                    }
                    true
                }).compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .subscribe(SubscribeLogConsumer, ErrorLogConsumer)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the streams started by startSubscriptions; the others end through their DESTROY
        // binding.
        DisposableUtils.dispose(disposables)
    }

    companion object {
        private const val TAG = "LiveRoomBottomPresenter"

        /**
         * Does a linear scan for the login uid. When nothing matches it returns a placeholder with
         * uid 0 and role 0, which processMic treats as not seated through its uid > 0 test.
         */
        private fun findMySeatStatic(u: Roominfo.RoomInfo): Roominfo.RoomInfoUser {
            var mySeat: Roominfo.RoomInfoUser? = null
            for (seat in u.siteInfo) {
                if (seat.uid == AuthService.loginUid) {
                    mySeat = seat
                    break
                }
            }
            // 座位上没有自己，设置空的座位
            if (mySeat == null) {
                mySeat = Roominfo.RoomInfoUser()
                mySeat.uid = 0L
                mySeat.role = 0
            }
            return mySeat
        }
    }

    /**
     * Adapts findMySeatStatic for use in Observable.map.
     */
    private class MySeatFunction : Function<Roominfo.RoomInfo, Roominfo.RoomInfoUser> {
        @Throws(Exception::class)
        override fun apply(roomInfo: Roominfo.RoomInfo): Roominfo.RoomInfoUser {
            return findMySeatStatic(roomInfo)
        }
    }

    /**
     * Picks the first seat in siteInfo order with uid 0, lockStatus other than 1 and a non-zero
     * index. This test differs from updateSeatState, which needs lockStatus 0: a seat with
     * lockStatus 2 counts as free here but not there.
     */
    private class FindEmptySeatFunction : Function<Roominfo.RoomInfo, Observable<UserSeatResult>> {
        @Throws(Exception::class)
        override fun apply(roomInfo: Roominfo.RoomInfo): Observable<UserSeatResult> {
            //找到当前局部空座位
            var position: Roominfo.RoomInfoUser? = null
            for (info in roomInfo.siteInfo) {
                //uid==0,麦位没被禁麦，没被锁住
                if (info.uid == 0L && info.lockStatus != 1 && info.seatIndex != 0) {
                    position = info
                    break
                }
            }
            KLog.i(TAG, "findEmptySeat position=$position")
            return if (position == null) {
                // The exception message is shown by FirstGuideUpSeatErrorConsumer or
                // ConnectedErrorConsumer.
                Observable.error(AutoUpSeatException("当前座位已满，耐心等待试试"))
            } else { //启动申请
                UserSeatHelper.upSeat(roomInfo.roomId, position, AuthService.loginUid)
            }
        }
    }

    private object ComboGiftErrorConsumer : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            KLog.e(TAG, "subscribeComboGift error:", throwable)
        }
    }

    /**
     * Used by checkChatBanned; every failure shows the same retry toast and is logged with its
     * stack trace.
     */
    private object ToastErrorConsumer : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            ToastUtil.show("撩失败了，重试一下看看")
            KLog.e(TAG, "error=" + throwable.message, throwable)
        }
    }

    /**
     * Posted to the UI thread by noticeRoomFans2 when the user has zero fans.
     */
    private object NoFansToastRunnable : Runnable {
        override fun run() {
            ToastUtil.show("您暂无粉丝，无法召唤")
        }
    }

    private object NoticeFansConsumer : Consumer<RoomPushRoomPush.PushInfo> {
        @Throws(Exception::class)
        override fun accept(roomNoticeFansRsp: RoomPushRoomPush.PushInfo) {
            KLog.i(TAG, "noticeRoomFans onNext : $roomNoticeFansRsp${roomNoticeFansRsp.remainTimes}")
            // Within code 0, a negative remainTimes shows the quota-used message. Other outcomes
            // show their own toasts.
            if (roomNoticeFansRsp.code == 0) {
                if (roomNoticeFansRsp.remainTimes < 0) {
                    ToastUtil.show("当日召唤粉丝次数已用完")
                } else {
                    ToastUtil.show("")
                }
            } else {
                ToastUtil.show("")
            }
        }
    }

    private object SubscribeLogConsumer : Consumer<Any> {
        @Throws(Exception::class)
        override fun accept(o: Any) {
            KLog.i(TAG, "subscribe")
        }
    }

    private object ErrorLogConsumer : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            KLog.e(TAG, "error", throwable)
        }
    }

    private object FirstGuideUpSeatConsumer : Consumer<UserSeatResult> {
        @Throws(Exception::class)
        override fun accept(result: UserSeatResult) {
            KLog.i(TAG, "processFirstGuideUpSeat $result")
        }
    }

    private object FirstGuideUpSeatErrorConsumer : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            // Only AutoUpSeatException messages reach the user; other errors are logged only.
            if (throwable is LiveRoomBottomPresenter.AutoUpSeatException) {
                ToastUtil.show(throwable.message)
            }
            KLog.e(TAG, "processFirstGuideUpSeat error=" + throwable.message, throwable)
        }
    }

    private object InviteUpSeatErrorConsumer : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            ToastUtil.show("接受邀请上座失败")
            KLog.e(TAG, "processInviteToUpSeat " + throwable.message, throwable)
        }
    }

    private object StartPublishConsumer : Consumer<AudioPublishResult> {
        @Throws(Exception::class)
        override fun accept(result: AudioPublishResult) {
            // The result is only logged, so the flow continues unchanged whether or not publishing
            // started.
            KLog.i(TAG, "startPublish:$result")
            if (result != AudioPublishResult.SUCCESS) {
            } else if (result == AudioPublishResult.FAIL_SDK_DUPLICATE_ENABLE) {

            }
        }
    }

    private object StartPublishErrorConsumer : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            KLog.e(TAG, "startPublish exception:" + throwable.message, throwable)
        }
    }

    private object RoomInfoErrorConsumer : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            // Logged at info level. The room-info subscription ends after an error until
            // startSubscriptions runs again.
            KLog.i(TAG, "error=" + throwable.message, throwable)
        }
    }

    private object RoomInfoUnicastErrorConsumer : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            KLog.e(TAG, "subRoomInfoUnicast " + throwable.message, throwable)
        }
    }

    private object ConnectedSeatConsumer : Consumer<UserSeatResult> {
        @Throws(Exception::class)
        override fun accept(result: UserSeatResult) {
            KLog.i(TAG, "processConnected $result")
        }

    }

    private object ConnectedErrorConsumer : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            // Mirrors FirstGuideUpSeatErrorConsumer for the post-login path: only the no-free-seat
            // message is toasted.
            if (throwable is LiveRoomBottomPresenter.AutoUpSeatException) {
                ToastUtil.show(throwable.message)
            }
            KLog.e(TAG, "processConnected error=" + throwable.message, throwable)
        }
    }

    private object BigEmotionErrorConsumer : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            KLog.e(TAG, "bigEmotionBroadcast error:", throwable)
        }

    }


}
