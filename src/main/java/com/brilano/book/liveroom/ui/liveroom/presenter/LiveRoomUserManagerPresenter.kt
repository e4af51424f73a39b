/*
 * Presenter behind the live-room user-management panel. It handles taking or switching a seat,
 * pulling users off seats, chat mute, kicking, admin changes, seat locks, seat mic bans and room
 * blacklisting. Most actions first read the operator's role and the current room snapshot from the
 * RoomLifecycle, then chain the server call with flatMap. Each chain is composed with
 * untilEvent(DESTROY), subscribed on IO and observed on the main thread. Outcomes go through
 * handleResult or handleError, which show a toast and, on success or error, dismiss the view.
 */
package com.brilano.book.liveroom.ui.liveroom.presenter

import android.os.Bundle
import com.brilano.book.liveroom.api.RoomInfoApi
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi
import com.brilano.book.liveroom.core.seatmanage.SeatManager
import com.brilano.book.liveroom.core.seatmanage.SeatManager.SeatOpRequest
import com.brilano.book.liveroom.core.seatmanage.SeatManager.SeatOpResult
import com.brilano.book.liveroom.core.usermanage.UserManager
import com.brilano.book.liveroom.core.usermanage.UserManager.KickUserResult
import com.brilano.book.liveroom.core.usermanage.UserManager.UserOpRequest
import com.brilano.book.liveroom.lifecycle.RoomLifecycle
import com.brilano.book.liveroom.service.ServiceManager
import com.brilano.book.liveroom.stats.HiidoReporter2
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomKickUserComponent
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomUserLoginComponent
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomUserManagerComponent
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.liveroom.ui.liveroom.util.UserSeatHelper
import com.brilano.book.liveroom.ui.liveroom.util.UserSeatResult
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.protocol.yyp.bean.nano.RoomManager
import com.brilano.book.protocol.yyp.bean.nano.Roominfo
import com.brilano.book.repository.executor.ThreadExecutor
import tv.athena.util.toast.ToastUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog
import tv.belreria.auth.service.AuthService

/**
 * 房间用户管理 Presenter
 */
class LiveRoomUserManagerPresenter(
    private val liveRoomManager: RoomLifecycle
) : BasePresenter<LiveRoomUserManagerComponent>() {
    /**
     * Report op codes, passed to reportOperation as key1 of the stats event; they travel as
     * strings, not numbers.
     */
    companion object {
        /** tag */
        const val TAG = "LiveRoomUserManagerPresenter"

        /** 抱下座 */
        const val REPORT_OP_UP_SEAT = "1"
        /** 封/开声音 */
        const val REPORT_OP_BAN_MIC = "2"
        const val REPORT_OP_OPEN_MIC = "3"
        /** 踢出房间 */
        const val REPORT_OP_KICK_ROOM = "4"
        /** 设为/撤销管理 */
        const val REPORT_OP_SET_ADMIN = "5"
        const val REPORT_OP_REMOVE_ADMIN = "6"
        /** 封/开座位 */
        const val REPORT_OP_LOCK_SEAT = "7"
        const val REPORT_OP_OPEN_SEAT = "8"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        KLog.info(TAG, "onCreate")
    }

    /**
     * 上座：自己不在座上时直接上座，已在座上时换座；目标座位有人时展示其资料卡
     */
    fun upSeat(seat: Roominfo.RoomInfoUser?) {
        // A null seat leaves the method at once, before the login check.
        if (seat == null) {
            return
        }
        // loginUid is read before the login check; it is only used once the check has passed.
        val self = AuthService.loginUid
        if (!AuthService.isUserLoggedIn) {
            LiveRoomUserLoginComponent.show(view?.fragmentManager)
            return
        }

        KLog.info(TAG, "上座 ${seat.seatIndex}")

        // Reads a fresh room snapshot rather than trusting the seat passed in. This tells whether
        // the current user already sits somewhere.
        liveRoomManager.getRoomInfo()
            .compose(untilEvent(MvpPresenterEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(Function<Roominfo.RoomInfo, Roominfo.RoomInfoUser> {
                // Runs on the main thread because it comes after observeOn. When the user is not
                // seated, an empty RoomInfoUser with uid 0 stands in, so the subscriber never gets
                // null.
                it.siteInfo?.firstOrNull { item -> item.uid == self } ?: Roominfo.RoomInfoUser()
            })
            .subscribe(Consumer<Roominfo.RoomInfoUser> {
                // uid 0 means the user holds no seat, so there is nothing to vacate and
                // processUpSeat gets a null downSeat.
                if (it.uid <= 0L) {
                    processUpSeat(null, seat)
                } else {
                    // The user is already seated and taps an occupied seat, so the personal card
                    // is shown instead of a seat change.
                    if (seat.uid > 0L) {
                        view?.showPersonalCard(seat.role, seat)
                    } else {
                        // Seat change, for example from seat 3 to empty seat 5. processUpSeat
                        // first pulls the user down from 3 and then takes 5.
                        processUpSeat(it, seat)
                    }
                }
            }, Consumer<Throwable> {
                KLog.errorWithCause(TAG, "upSeat: exception:", it)
            })
    }

    /**
     * Refreshes the up-seat button: it is enabled only when the logged-in user holds no seat. When
     * logged out, the button is disabled and the login dialog is shown.
     */
    fun checkUserOnSeat() {
        val self = AuthService.loginUid
        if (!AuthService.isUserLoggedIn) {
            LiveRoomUserLoginComponent.show(view?.fragmentManager)
            view?.updateUpSeatButton(false)
            return
        }

        liveRoomManager.getRoomInfo()
            .compose(untilEvent(MvpPresenterEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(Function<Roominfo.RoomInfo, Roominfo.RoomInfoUser> {
                it.siteInfo?.firstOrNull { item -> item.uid == self } ?: Roominfo.RoomInfoUser()
            })
            .subscribe(Consumer<Roominfo.RoomInfoUser> {
                KLog.info(TAG, "checkUserOnSeat $it")
                // The uid 0 placeholder from the map step means not seated, so the button becomes
                // true.
                view?.updateUpSeatButton(it.uid <= 0L)
            }, Consumer<Throwable> {
                KLog.errorWithCause(TAG, "checkUserOnSeat: exception:", it)
            })
    }

    /**
     * When downSeat is non-null, the user leaves that seat and then takes upSeat. When it is null,
     * the user only takes upSeat.
     */
    private fun processUpSeat(downSeat: Roominfo.RoomInfoUser?, upSeat: Roominfo.RoomInfoUser) {
        val self = AuthService.loginUid
        // Checked again here because processUpSeat can also be reached from upSeat's asynchronous
        // callback.
        if (!AuthService.isUserLoggedIn) {
            LiveRoomUserLoginComponent.show(view?.fragmentManager)
            return
        }

        // flatMap makes the ordering strict: UserSeatHelper.upSeat is subscribed only after
        // pullDownSeat emits.
        val result = if (downSeat != null) {
            val upSeatRequest = UserOpRequest(liveRoomManager.getRoomId(),
                downSeat.seatIndex, self)
            // The KickUserResult of the pull-down is ignored; the up-seat call runs whatever that
            // result says.
            UserManager.pullDownSeat(upSeatRequest).flatMap(Function<KickUserResult, Observable<UserSeatResult>> {
                UserSeatHelper.upSeat(liveRoomManager.getRoomId(), upSeat, self)
            })
        } else {
            UserSeatHelper.upSeat(liveRoomManager.getRoomId(), upSeat, self)
        }

        KLog.info(TAG, "上座 ${upSeat.seatIndex}")

        // A failed result (result == false) shows a retry toast but still dismisses the view.
        result.compose(untilEvent(MvpPresenterEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<UserSeatResult> {
                KLog.info(TAG, "processUpSeat: result:$it")
                if (!it.result) {
                    ToastUtil.show("上座失败，请重试")
                }
                view?.dismissAllowingStateLoss()
            }, Consumer<Throwable> {
                // On an error, downSeat is issued for the target seat with the user's own uid. It
                // is called with isSelf false, so it adds no toast of its own.
                downSeat(upSeat, self, false)
                KLog.errorWithCause(TAG, "processUpSeat: exception:", it)
                ToastUtil.show("上座失败，请重试")
                view?.dismissAllowingStateLoss()
            })
    }

    /**
     * 抱下座
     */
    fun pullUserDownSeat(item: Roominfo.RoomInfoUser, uid: Long, isSelf: Boolean) {
        // The report is sent before the permission check and before the seat is re-verified.
        reportOperation(REPORT_OP_UP_SEAT, item)
        checkOperatorRole()
            .flatMap(Function<Boolean, Observable<Roominfo.RoomInfo>> {
                // If the operator is not role 1 or 2, the chain fails with UserMangerException and
                // no room info is fetched.
                if (it) {
                    liveRoomManager.getRoomInfo()
                } else {
                    Observable.error(
                        UserMangerException("操作失败，你没有相应权限")
                    )
                }
            })
            .compose(untilEvent(MvpPresenterEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(Function<Roominfo.RoomInfo, Roominfo.RoomInfoUser> {
                // uid > 0 stops a uid of 0 from matching the empty seat slots. The pull-down then
                // targets whatever seat the uid currently holds in the fresh snapshot.
                it.siteInfo?.firstOrNull { siteUser -> siteUser.uid == uid && uid > 0L } ?: Roominfo.RoomInfoUser()
            })
            .subscribe(Consumer<Roominfo.RoomInfoUser> {
                // The snapshot is used only to confirm that the user is still seated. downSeat
                // still uses item.seatIndex from the caller, not the seat found here.
                if (it.uid > 0L) {
                    downSeat(item, uid, isSelf)
                } else {
                    // The target left its seat in the meantime, so the panel closes with an
                    // informational toast.
                    view?.dismissAllowingStateLoss()
                    ToastUtil.show("当前用户已不在座上")
                }
            }, Consumer<Throwable> {
                KLog.errorWithCause(TAG, "pullUserDownSeat: exception:", it)

                view?.dismissAllowingStateLoss()
                ToastUtil.show("抱下座异常，请关闭页面重试看看")
            })
    }

    /**
     * Frees seatIndex of item for the given uid. The isSelf flag only decides whether a result
     * toast is shown.
     */
    private fun downSeat(item: Roominfo.RoomInfoUser, uid: Long, isSelf: Boolean) {
        UserSeatHelper.downSeat(liveRoomManager.getRoomId(), item.seatIndex, uid)
            .compose(untilEvent(MvpPresenterEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<UserSeatResult> {
                KLog.info(TAG, "downSeat:downUid=$uid,pos=${item.seatIndex},result:$it")
                // When isSelf is false, nothing is shown to the user here; the outcome only goes
                // to the log.
                if (isSelf) {
                    ToastUtil.show(if (it.result) "当前用户已被抱下座"
                                   else "抱下座异常，请关闭页面重试看看")
                }

                // Dismissed on any non-error result, success or not. The error branch below only
                // logs.
                view?.dismissAllowingStateLoss()
            }, Consumer<Throwable> {
                KLog.errorWithCause(TAG, "downSeat: exception:", it)
            })
    }

    /**
     * 禁言(公屏发言禁止)和解除禁言
     */
    fun blockChat(mute: Boolean, item: Roominfo.RoomInfoUser?) {
        // A null item is ignored silently.
        item ?: return

        // 0 号座位是房主
        if (item.seatIndex == 0) {
            ToastUtil.show("不能对房主进行操作")
            return
        }

        val roomId = liveRoomManager.getRoomId()

        // ref is a captured var. It is set inside the flatMap before the result is emitted, so the
        // subscriber reads the label matching the branch taken.
        var ref = ""
        // Compares the server-side mute state with the requested one. If they already match, no
        // mute call is made.
        val operation = HummerNetApi.isMutedMember(roomId, item.uid)
            .flatMap(Function<Boolean, Observable<KickUserResult>> {
                if (it) {
                    if (mute) { // 禁言
                        ref = "公屏禁言"
                        // Already muted and a mute is requested. A synthetic success with code
                        // 100100 stands in for the call, and the subscriber treats that pair as
                        // "already in target state".
                        Observable.just(KickUserResult(true, 100100, null))
                    } else {
                        ref = "解除禁言"
                        UserManager.muteUser(false, roomId, item.uid, "解除禁言")
                    }
                } else {
                    if (mute) {
                        ref = "公屏禁言"
                        UserManager.muteUser(true, roomId, item.uid, "禁止发言")
                    } else {
                        ref = "解除禁言"
                        // Not muted and an unmute is requested, so the same synthetic 100100
                        // result is used.
                        Observable.just(KickUserResult(true, 100100, null))
                    }
                }
            })

        // Permission chain: the operator must be role 1 or 2. The target's own role is then
        // checked, and only then is operation subscribed.
        liveRoomManager.getRole(AuthService.loginUid)
            .flatMap(Function<Int, Observable<KickUserResult>> { opRole ->
                when (opRole) {
                    1, 2 -> {
                        // The target's role is fetched separately from item.role, so this decision
                        // uses the role the room currently reports.
                        liveRoomManager.getRole(item.uid).flatMap(Function<Int, Observable<KickUserResult>> { utRole ->
                            when (utRole) {
                                // 房主
                                1 -> {
                                    Observable.error(UserMangerException("不能对房主进行操作"))
                                }
                                else ->

                                    // 管理员之间不能互相操作
                                    if (opRole == 2 && utRole == 2) {
                                        // Both roles are 2, so the operation is refused. A role-1
                                        // operator may act on a role-2 target.
                                        Observable.error(UserMangerException("操作失败，只有房主才能对管理员操作"))
                                    } else {
                                        // operation was built earlier but is only subscribed here,
                                        // when every role check has passed.
                                        operation
                                    }
                            }
                        })
                    }
                    else -> {
                        Observable.error(UserMangerException("操作失败，你没有相应权限"))
                    }
                }
            })
            .compose(untilEvent(MvpPresenterEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<KickUserResult> {
                    // 用户已处于目标状态，无需变更
                    if (it.success && it.code == 100100) {
                        // Here the panel closes with a toast describing the existing state, not a
                        // success label.
                        KLog.info(TAG, "result=$it")
                        ToastUtil.show(if (mute) "当前用户已被禁言" else "当前用户没有被禁言")

                        view?.dismissAllowingStateLoss()
                        return@Consumer
                    }
                    // Real mute or unmute calls land here with the ref label, for example "解除禁言"
                    // plus the success or failure suffix.
                    return@Consumer handleResult("blockChat", ref, it.success, it)
                },
                Consumer<Throwable> {
                    handleError("blockChat", it)
                }
            )
    }

    /**
     * 踢出房间
     */
    fun kickOutRoom(item: Roominfo.RoomInfoUser?) {
        // A null item is ignored silently.
        item ?: return

        // Reported as soon as the action is chosen, before the operator's role is known.
        reportOperation(REPORT_OP_KICK_ROOM, item)
        checkOperatorRole()
            .compose(untilEvent(MvpPresenterEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<Boolean> {
                    // This step only opens the kick dialog for item.uid; the kick request itself
                    // is not sent from this presenter.
                    if (it) {
                        LiveRoomKickUserComponent.newInstance(
                            view?.fragmentManager, item.uid)
                    } else {
                        ToastUtil.show("操作失败，你没有相应权限")
                    }

                    // The panel is dismissed in both branches, after either opening the kick
                    // dialog or showing the permission toast.
                    view?.dismissAllowingStateLoss()
                },
                Consumer<Throwable> {
                    handleError("kickoutRoom", it)
                }
            )
    }

    /**
     * 设置和撤销管理员
     */
    fun setAndCancelAdmin(item: Roominfo.RoomInfoUser?) {
        // A null item is ignored silently; seat 0 is rejected locally below.
        item ?: return

        // 0 号座位是房主
        if (item.seatIndex == 0) {
            ToastUtil.show("不能对房主进行操作")
            return
        }

        // Like blockChat, ref is filled inside flatMap before the subscriber runs.
        var ref = ""
        checkOperatorRole()
            .flatMap(Function<Boolean, Observable<KickUserResult>> {
                if (it) {
                    // The request carries item's seatIndex and uid, so it acts on the snapshot the
                    // caller passed in.
                    val req = UserOpRequest(liveRoomManager.getRoomId(), item.seatIndex, item.uid)
                    // 已是管理员则撤销
                    if (item.role == 2) {
                        // The branch comes from item.role as passed in, not from a fresh role
                        // lookup. Role 2 means cancel; any other role means set.
                        ref = "撤销"
                        // The report fires only after the server emits, whether or not that result
                        // has success true.
                        UserManager.cancelManager(req).toObservable().doOnNext(Consumer<KickUserResult> {
                            reportOperation(REPORT_OP_REMOVE_ADMIN, item)
                        })
                    } else {
                        ref = "设置"
                        UserManager.setManager(req).toObservable().doOnNext(Consumer<KickUserResult> {
                            reportOperation(REPORT_OP_SET_ADMIN, item)
                        })
                    }
                } else {
                    Observable.error(UserMangerException("操作失败，你没有相应权限"))
                }
            })
            .compose(untilEvent(MvpPresenterEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<KickUserResult> {
                    handleResult("setAndCancelAdmin cancelManager", ref, it.success, it)
                },
                Consumer<Throwable> {
                    handleError("setAndCancelAdmin cancelManager", it)
                }
            )
    }

    /**
     * 封锁/解封座位
     */
    fun blockSeat(lockFlag: Int, item: Roominfo.RoomInfoUser?) {
        item ?: return

        // 0 号座位是房主
        if (item.seatIndex == 0) {
            ToastUtil.show("不能对房主进行操作")
            return
        }

        var ref = ""
        checkOperatorRole()
            .flatMap(Function<Boolean, Observable<SeatOpResult>> {
                if (it) {
                    val req = SeatOpRequest(liveRoomManager.getRoomId(),
                        item.seatIndex, lockFlag)
                    // lockStatus 1 selects unlock. Any other value takes the lock path, which
                    // first clears the seat.
                    if (1 == item.lockStatus) {
                        ref = "解封座位"
                        SeatManager.unlockSeat(req).doOnNext(Consumer<SeatOpResult> {
                            reportOperation(REPORT_OP_OPEN_SEAT, item)
                        })
                    } else {
                        // Locking an occupied seat takes two calls: pull the occupant down, then
                        // lock.
                        ref = "封闭座位"

                        // 锁定前先踢下麦
                        liveRoomManager.getRoomInfo()
                            .flatMap(Function<Roominfo.RoomInfo, Observable<SeatOpResult>> { roomInfo ->
                                val siteInfo: Array<Roominfo.RoomInfoUser> = roomInfo.siteInfo

                                // 上麦用户
                                var upUser: Roominfo.RoomInfoUser? = null
                                // Scans the fresh snapshot for someone on the target seat with a
                                // positive uid. An empty seat leaves upUser null.
                                for (siteUser in siteInfo) {
                                    if (siteUser.seatIndex == item.seatIndex &&
                                        siteUser.uid > 0L) {
                                        upUser = siteUser
                                        break
                                    }
                                }

                                // upUser is a local val after the loop ends, so the smart cast to
                                // non-null is allowed here.
                                if (upUser != null) {
                                    val upSeatRequest = UserOpRequest(roomInfo.roomId,
                                        upUser.seatIndex, upUser.uid)
                                    UserManager.pullDownSeat(upSeatRequest).flatMap(Function<KickUserResult, Observable<SeatOpResult>> { upSeatResult ->
                                        if (upSeatResult.success) {
                                            // The seat is locked only if the pull-down reported
                                            // success.
                                            SeatManager.lockSeat(req).doOnNext(Consumer<SeatOpResult> {
                                                reportOperation(REPORT_OP_LOCK_SEAT, item)
                                            })
                                        } else {
                                            // When the pull-down fails, no lock call is made. A
                                            // failed SeatOpResult is emitted, so handleResult
                                            // shows the failure toast and the panel stays open.
                                            Observable.just(SeatOpResult(false, null, "抱下座失败"))
                                        }
                                    })
                                } else {
                                    // The seat is empty, so it is locked straight away.
                                    SeatManager.lockSeat(req).doOnNext(Consumer<SeatOpResult> {
                                        reportOperation(REPORT_OP_LOCK_SEAT, item)
                                    })
                                }
                            })
                    }
                } else {
                    Observable.error(UserMangerException("操作失败，你没有相应权限"))
                }
            })
            .compose(untilEvent(MvpPresenterEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<SeatOpResult> {
                    handleResult("blockSeat openSeat", ref, it.success, it)
                },
                Consumer<Throwable> {
                    handleError("blockSeat openSeat", it)
                }
            )
    }

    /**
     * 封锁/开启座位麦
     */
    fun blockSeatMic(lockFlag: Int, item: Roominfo.RoomInfoUser?) {
        item ?: return

        // 0 号座位是房主
        if (item.seatIndex == 0) {
            ToastUtil.show("不能对房主进行操作")
            return
        }

        // ref is assigned in both branches below, so Kotlin accepts the val-like use in the
        // subscriber.
        var ref: String
        val req = SeatOpRequest(liveRoomManager.getRoomId(),
            item.seatIndex, lockFlag)
        // 确定下操作意图
        val operation: Observable<SeatOpResult> = if (1 == item.micBanStatus) {
            // micBanStatus 1 selects opening the mic; any other value bans it. The report code
            // follows that choice.
            ref = "开启座位声音"
            SeatManager.openMic(req).doOnNext(Consumer<SeatOpResult> {
                reportOperation(REPORT_OP_OPEN_MIC, item)
            })
        } else {
            ref = "封闭座位声音"
            SeatManager.banMic(req).doOnNext(Consumer<SeatOpResult> {
                reportOperation(REPORT_OP_BAN_MIC, item)
            })
        }

        // 校验权限
        liveRoomManager.getRole(AuthService.loginUid)
            .flatMap(Function<Int, Observable<SeatOpResult>> { opRole ->
                when (opRole) {
                    // Same role gate as blockChat. The operator must be role 1 or 2, the target
                    // must not be role 1, and a role-2 operator cannot act on a role-2 target.
                    1, 2 -> {
                        liveRoomManager.getRole(item.uid).flatMap(Function<Int, Observable<SeatOpResult>> { utRole ->
                            when (utRole) {
                                // 房主
                                1 -> {
                                    Observable.error(UserMangerException("不能对房主进行操作"))
                                }
                                else ->

                                    // 管理员之间不能互相操作
                                    if (opRole == 2 && utRole == 2) {
                                        Observable.error(UserMangerException("操作失败，只有房主才能对管理员操作"))
                                    } else {
                                        // The mic request built above is subscribed only at this
                                        // point, once the checks pass.
                                        operation
                                    }
                            }
                        })
                    }
                    else -> {
                        Observable.error(UserMangerException("操作失败，你没有相应权限"))
                    }
                }
            })
            .compose(untilEvent(MvpPresenterEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<SeatOpResult> {
                    handleResult("blockSeatMic banMic", ref, it.success, it)
                },
                Consumer<Throwable> {
                    handleError("blockSeatMic banMic", it)
                }
            )
    }

    /**
     * 加入房间黑名单
     */
    fun addBlackRoom(toUid: Long?) {
        // Unlike the other actions, this call has no role check and no untilEvent binding. It
        // reports back through onBlackListResult instead of a toast.
        val req = RoomManager.DoRoomBlackActionReq()
        req.roomId = liveRoomManager.getRoomId()

        // A null toUid is sent as 0.
        req.toUid = toUid ?: 0L
        // The type field is set to 1 on every add request made here.
        req.type = 1

        KLog.info(TAG, "addBlackRoom: toUid=${req.toUid}")

        val api = ServiceManager.getService(RoomInfoApi::class.java)
        api.addRoomBlackReq(req)
            .subscribeOn(ThreadExecutor.IO.scheduler)
            .observeOn(ThreadExecutor.UITHREAD.scheduler)
            .subscribe(
                Consumer<RoomManager.DoRoomBlackActionRsp> { resp ->
                    KLog.info(TAG, "addBlackRoom: result=${resp.result}")

                    // Only a result of exactly 0 counts as success; any other code is passed on as
                    // false.
                    view?.onBlackListResult(resp.result == 0)
                },
                Consumer<Throwable> { throwable ->
                    KLog.error(TAG, "addBlackRoom: error, ${throwable.message}")

                    // A transport error is reported to the view the same way as a rejected
                    // request.
                    view?.onBlackListResult(false)
                }
            )
    }

    /**
     * key2 records whether the target seat is occupied: "2" when item.uid is positive, "1"
     * otherwise.
     */
    private fun reportOperation(op: String, item: Roominfo.RoomInfoUser) {
        val map = HashMap<String, String>()
        map["key1"] = op
        map["key2"] = if (item.uid > 0L) "2" else "1"
        HiidoReporter2.reportEventWithProperties("11602", "0007", map)
    }

    /**
     * 校验是房主或管理员
     */
    private fun checkOperatorRole(): Observable<Boolean> = liveRoomManager.getRole(AuthService.loginUid).map(Function<Int, Boolean> {
        // Operator roles 1 and 2 pass; every other role value yields false. The callers turn false
        // into the permission error.
        it == 2 || it == 1
    })

    /**
     * ret decides the path. Success logs, shows label plus the success suffix and dismisses;
     * failure logs and toasts but keeps the panel open so the user can retry.
     */
    private fun handleResult(action: String, label: String, ret: Boolean, result: Any?) {
        if (ret) {
            KLog.info(TAG, "$action result=$result")

            // Empty ref labels produce a toast with only the suffix.
            ToastUtil.show("${label}成功")

            view?.dismissAllowingStateLoss()
        } else {
            KLog.info(TAG, "$action result=$result")

            ToastUtil.show("${label}失败")
        }
    }

    /**
     * Every error dismisses the panel. Only UserMangerException messages reach the user; other
     * throwables are only logged.
     */
    private fun handleError(action: String, error: Throwable) {
        KLog.error(TAG, "$action error=${error.message}")

        if (error is UserMangerException) {
            // toString() keeps a null message from failing; it shows the text "null" instead.
            ToastUtil.show(error.message.toString())
        }
        view?.dismissAllowingStateLoss()
    }

    /**
     * Carries the user-facing permission and target messages through the Rx chains so handleError
     * can show them.
     */
    class UserMangerException(msg: String) : Exception(msg)
}
