/*
 * Gates ARouter navigation to the "/Voice/Room" route before the room screen opens. It needs a
 * host FragmentActivity and a network connection. If the user is active in a different room, it
 * asks them to confirm the switch and leaves that room first. It then loads the room's props on a
 * room worker scheduler and decides whether a password is needed: the room is locked, and the user
 * is neither its owner nor a manager. On the main thread it either continues navigation or shows
 * the lock component, whose callbacks continue or interrupt.
 */
package com.brilano.book.ui.liveroom.password

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.brilano.book.lifecycle.ActivityStackMonitor
import com.brilano.book.liveroom.core.sdk.channel.ChannelSdk
import com.brilano.book.liveroom.core.sdk.channel.JoinToAnotherRoom
import com.brilano.book.liveroom.core.sdk.forbiz.entity.RoomAppExtra
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi
import com.brilano.book.liveroom.core.sdk.room.RoomTracer
import com.brilano.book.liveroom.lifecycle.RoomLifecycle
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomLockComponent
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.ui.base.DialogBuilder
import com.brilano.book.ui.dialog.CancelDialogListener
import com.brilano.book.ui.dialog.OkDialogListener
import com.brilano.book.utils.NetworkUtils
import com.google.gson.Gson
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import tv.athena.klog.api.KLog
import tv.athena.util.toast.ToastUtil
import tv.belreria.auth.service.AuthService

@Interceptor(name = "LiveRoomPasswordCheck", priority = 2)
class OpenRoomInterceptor : IInterceptor {

    companion object {
        val tag = OpenRoomInterceptor::class.java.simpleName
    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {

        // Uses the top started activity, falling back to the top created one; if neither is a
        // FragmentActivity, `this` is null.
        with(ActivityStackMonitor.getInstance().run {
            topStartedActivity ?: topCreatedActivity
        } as? FragmentActivity) {
            // The trace starts before the early returns, so it also covers navigations that are
            // passed through unchecked.
            RoomTracer.start("openRoom")
            // Without a host activity neither dialog nor lock screen can be shown, so navigation
            // continues unchecked.
            if (this == null) {
                callback?.onContinue(postcard)
                return
            }

            if (postcard == null) {
                callback?.onContinue(postcard)
                return
            }
            // Only the room route carrying extras is checked; every other route passes through
            // untouched.
            if (postcard.path != "/Voice/Room" || postcard.extras == null) {
                callback?.onContinue(postcard)
                return
            }

            KLog.d(tag, "postcard=$postcard")
            // No request is made offline; the toast is posted to the UI thread because this method
            // may not run on it.
            if (!NetworkUtils.isNetworkAvailable()) {
                KLog.d(tag, "no network,onInterrupt")
                runOnUiThread(
                    NetworkErrorToast
                )
                callback?.onInterrupt(IllegalStateException("no network"))
                return
            }
            // If the key is missing, the Bundle returns 0 as the room id.
            val roomId = postcard.extras.getLong("KEY_INTENT_EXTRA_ROOM_ID")
            // Order matters: withFlags replaces all flags and addFlags ORs one in, giving
            // CLEAR_TOP | NEW_TASK; swapped, NEW_TASK would be wiped.
            postcard.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            postcard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            KLog.d(tag, "getAppExtra: roomId:$roomId")
            val lifecycle = ChannelSdk.currentRoomLifecycle()
            // A switch is confirmed only when already in a different room. Re-entering the current
            // room, entering with no room or while the room is being left goes straight to the
            // password check.
            if (lifecycle != null && lifecycle.getRoomId() != roomId && lifecycle.getRoomState() != RoomLifecycle.STATE_IDLE) {
                // The dialog must be built and shown on the main thread.
                runOnUiThread {
                    DialogBuilder(this).show(
                        "小提示",
                        "确定切换房间吗？",
                        "取消",
                        "确定",
                        false,
                        CancelDialogListener {
                            // Declining the switch stops navigation and keeps the user in the
                            // current room.
                            callback?.onInterrupt(IllegalStateException("user don't change live room"))

                        },
                        OkDialogListener {
                            // The password check starts only after the old room has been left, and
                            // a failed leave interrupts navigation; the subscribe consumers below
                            // only log.
                            lifecycle.leaveRoom(JoinToAnotherRoom()).doOnComplete {
                                checkPassword(roomId, this, callback, postcard)
                            }.doOnError {
                                callback?.onInterrupt(it)
                            }.subscribe(
                                LeaveRoomLogger,
                                LeaveRoomErrorLogger
                            )
                        })
                }
            } else {
                checkPassword(roomId, this, callback, postcard)
            }
        }
    }

    /**
     * The returned Disposable is dropped, so the chain runs to completion and is never cancelled
     * here.
     */
    @SuppressLint("CheckResult")
    private fun checkPassword(
        roomId: Long, activity: FragmentActivity,
        callback: InterceptorCallback?, postcard: Postcard?
    ) {
        RoomTracer.start("checkPassword")
        // Gson returns null for null or empty JSON, so a room without appExtra becomes a default
        // RoomAppExtra rather than an error.
        HummerNetApi.getRoomProps(roomId)
            .map { Gson().fromJson(it.appExtra, RoomAppExtra::class.java) ?: RoomAppExtra() }
            .subscribeOn(ThreadExecutor.HMR_ROOM.scheduler)
            .map(
                PasswordRequiredPredicate
            )
            .flatMap(
                ManagerListFetcher(roomId)
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                PasswordGateConsumer(
                    activity,
                    roomId,
                    callback,
                    postcard
                ),
                ErrorConsumer(callback)
            )
    }

    override fun init(context: Context?) {
    }

    // A password is only asked for locked rooms the current user does not own.
    private object PasswordRequiredPredicate : Function<RoomAppExtra, Boolean> {
        /**
         * Ends the trace that checkPassword started, once the props have arrived.
         */
        override fun apply(roomAppExtra: RoomAppExtra): Boolean {
            RoomTracer.end("checkPassword")
            KLog.d(tag, "getAppExtra:$roomAppExtra")
            // Example: hasPwd true, owner 42, login 7 gives true; if login is 42, it gives false.
            return roomAppExtra.hasPwd
                    && roomAppExtra.ownerUid != AuthService.loginUid
        }
    }

    private class ManagerListFetcher(private val roomId: Long) :
        Function<Boolean, Single<Boolean>> {
        /**
         * A false result skips the manager request entirely via Single.just(false).
         */
        override fun apply(passwordRequired: Boolean): Single<Boolean> {
            return if (passwordRequired) {
                RoomTracer.start("ManagerUidListUseCase")
                // Takes only the first emitted list; if the stream completes empty, firstOrError
                // fails into ErrorConsumer.
                HummerNetApi.fetchRoleUidList(roomId, RoomLifecycle.ROLE_NAME_MANAGER, false).firstOrError().map(
                    ManagerUidFilter
                )
            } else {
                Single.just(false)
            }
        }

        // Room managers enter without the password.
        private object ManagerUidFilter : Function<List<Long>, Boolean> {
            override fun apply(it: List<Long>): Boolean {
                RoomTracer.end("ManagerUidListUseCase")
                // Example: managers [7, 9] with login 7 gives false, so no password is needed.
                return !it.contains(AuthService.loginUid)
            }
        }
    }

    private class PasswordGateConsumer(
        private val activity: FragmentActivity, private val roomId: Long,
        private val callback: InterceptorCallback?, private val postcard: Postcard?
    ) : Consumer<Boolean> {
        /**
         * Runs on the main thread because of observeOn, which the fragment transaction requires.
         */
        override fun accept(lockRequired: Boolean) {
            if (lockRequired) {
                LiveRoomLockComponent.newInstance(
                    activity.supportFragmentManager, LiveRoomLockComponent.RoomLockUnlockType.UnLock, roomId
                ).run {
                    // A wrong password leaves the callback untouched, so the lock screen stays
                    // open for another try.
                    passwordJudgeCallback = object : LiveRoomLockComponent.PasswordJudgeCallback {
                        override fun onJudgeResult(right: Boolean) {
                            if (right) {
                                callback?.onContinue(postcard)
                            }
                        }
                    }
                    dismissListener = object :
                        LiveRoomLockComponent.DismissListener {
                        override fun onDismiss(handled: Boolean) {
                            // Dismissing without a handled result interrupts; a handled dismiss
                            // leaves the outcome to onJudgeResult.
                            if (!handled) {
                                callback?.onInterrupt(IllegalStateException("input password"))
                            }
                        }
                    }
                }

            } else {
                // The trace starts just before navigation continues to the room activity.
                RoomTracer.start("startLiveRoomActivity")
                callback?.onContinue(postcard)
            }
        }
    }

    /**
     * Any failure in the props request, the parsing or the manager fetch ends here with a toast
     * and an interrupt.
     */
    private class ErrorConsumer(private val callback: InterceptorCallback?) : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            KLog.e(tag, "OpenRoomInterceptor: exception:", throwable)
            ToastUtil.show("无法进入房间，请稍后重试")
            callback?.onInterrupt(throwable)
        }
    }

    /**
     * Stateless singletons are reused across calls instead of allocating lambdas each time.
     */
    private object NetworkErrorToast :
        Runnable {
        override fun run() {
            ToastUtil.show("网络错误，请检查网络后重试")
        }
    }

    /**
     * Only logs the leave result; the navigation outcome is decided by doOnComplete and doOnError.
     */
    private object LeaveRoomLogger :
        Consumer<Boolean> {
        override fun accept(aBoolean: Boolean) {
            KLog.d(tag, "leaveRoom=$aBoolean")
        }
    }

    private object LeaveRoomErrorLogger :
        Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            KLog.d(tag, "leaveRoom=" + throwable.message, throwable)
        }
    }
}
