package com.brilano.book.liveroom.core.usermanage

import com.brilano.book.liveroom.core.sdk.forbiz.entity.KickSetting
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi
import com.brilano.book.liveroom.core.sdk.room.RoomRes
import com.brilano.book.liveroom.service.ServiceManager
import com.brilano.book.protocol.yyp.bean.nano.RoomManager
import io.reactivex.Observable
import io.reactivex.Single
import tv.belreria.auth.service.AuthService

/**
 * An owner's or manager's acts on a user of the room: pull down from a seat (chaseread_roommanager
 * UserManager), set or cancel a manager, mute, kick (the chat-room SDK).
 */
object UserManager {
    const val ACTION_PULL_DOWN = 1
    const val ROLE_MANAGER = "manager"

    /** The user uid on seat pos of the room. */
    data class UserOpRequest(val roomId: Long, val pos: Int, val uid: Long)

    data class KickUserResult(val success: Boolean, val code: Int, val data: Any?)

    fun pullDownSeat(req: UserOpRequest): Observable<KickUserResult> {
        val request = RoomManager.ManageSeatRequest()
        request.roomId = req.roomId
        request.operatorUid = AuthService.loginUid
        request.uid = req.uid
        request.seatIndex = req.pos
        request.action = ACTION_PULL_DOWN
        return ServiceManager.getService(UserManageApi::class.java).manageSeat(request)
            .map { KickUserResult(it.result == 0, it.result, it.msg) }
    }

    fun setManager(req: UserOpRequest): Single<KickUserResult> =
        HummerNetApi.setUserRole(req.uid, ROLE_MANAGER).map { result(it) }

    fun cancelManager(req: UserOpRequest): Single<KickUserResult> =
        HummerNetApi.cancelUserRole(req.uid, ROLE_MANAGER).map { result(it) }

    fun muteUser(mute: Boolean, roomId: Long, uid: Long, reason: String?): Observable<KickUserResult> {
        val call = if (mute) HummerNetApi.muteMember(roomId, uid, reason) else HummerNetApi.unmuteMember(roomId, uid, reason)
        return call.map { KickUserResult(it, if (it) 0 else -1, null) }
    }

    private fun result(res: RoomRes) = KickUserResult(res.success, res.code, res.msg)

    /** Kicks a user out of the joined room for the setting's time. */
    class KickUserApi private constructor(private val setting: KickSetting) {
        fun send(): Observable<KickUserResult> = HummerNetApi.kickUser(setting).map { result(it) }.toObservable()

        companion object {
            fun create(setting: KickSetting) = KickUserApi(setting)
        }
    }
}
