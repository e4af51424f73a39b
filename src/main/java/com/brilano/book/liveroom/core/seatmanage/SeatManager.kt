package com.brilano.book.liveroom.core.seatmanage

import com.brilano.book.features.HttpEnvSetting
import com.brilano.book.liveroom.service.ServiceManager
import com.brilano.book.protocol.yyp.bean.nano.RoomManager
import com.duowan.mobile.main.feature.Features
import io.reactivex.Observable
import tv.belreria.auth.service.AuthService

/**
 * The seats of a room (chaseread_roommanager SeatManager): take, leave, lock a seat, ban its mic,
 * turn one's own mic off; and the broadcast of each change.
 */
object SeatManager {
    const val ACTION_UP = 1
    const val ACTION_DOWN = 2
    const val ACTION_LOCK = 3
    const val ACTION_BAN_MIC = 4
    const val ACTION_MIC_OFF = 5

    /** One's own seat: the room, its index and one's role there. */
    data class AudioSeat(val roomId: Long, val seatIndex: Int, val role: Int)

    data class AudioSeatOpRst(val success: Boolean, val data: Any?, val msg: String?) {
        fun isSuccess() = success
    }

    /** An owner's or manager's act on seat pos; flag 1 locks or bans, 0 undoes it. */
    data class SeatOpRequest(val roomId: Long, val pos: Int, val flag: Int)

    data class SeatOpResult(val success: Boolean, val data: Any?, val msg: String?)

    private fun api(): SeatManageApi = ServiceManager.getService(SeatManageApi::class.java)

    fun observeSeatChange(roomId: Long): Observable<RoomManager.SeatUpdate> {
        return if (Features.of(HttpEnvSetting::class.java).isProduction()) api().updownSeatBroadcast(roomId)
        else api().updownSeatBroadcastTest(roomId)
    }

    /** Takes seat seatIndex for uid (one's own, or an invited user's). */
    fun upSeat(roomId: Long, seatIndex: Int, uid: Long): Observable<RoomManager.SeatManagerResponse> =
        manage(roomId, uid, seatIndex, ACTION_UP, 0)

    fun downSeat(roomId: Long, seatIndex: Int, uid: Long): Observable<RoomManager.SeatManagerResponse> =
        manage(roomId, uid, seatIndex, ACTION_DOWN, 0)

    fun openMic(seat: AudioSeat): Observable<AudioSeatOpRst> = selfMic(seat, 0)

    fun closeMic(seat: AudioSeat): Observable<AudioSeatOpRst> = selfMic(seat, 1)

    private fun selfMic(seat: AudioSeat, off: Int): Observable<AudioSeatOpRst> {
        return manage(seat.roomId, AuthService.loginUid, seat.seatIndex, ACTION_MIC_OFF, off)
            .map { AudioSeatOpRst(it.result == 0, it, it.msg) }
    }

    fun openMic(req: SeatOpRequest): Observable<SeatOpResult> = seatOp(req, ACTION_BAN_MIC, 0)

    fun banMic(req: SeatOpRequest): Observable<SeatOpResult> = seatOp(req, ACTION_BAN_MIC, 1)

    fun lockSeat(req: SeatOpRequest): Observable<SeatOpResult> = seatOp(req, ACTION_LOCK, 1)

    fun unlockSeat(req: SeatOpRequest): Observable<SeatOpResult> = seatOp(req, ACTION_LOCK, 0)

    private fun seatOp(req: SeatOpRequest, action: Int, flag: Int): Observable<SeatOpResult> {
        return manage(req.roomId, 0, req.pos, action, flag).map { SeatOpResult(it.result == 0, it, it.msg) }
    }

    private fun manage(roomId: Long, uid: Long, seatIndex: Int, action: Int, flag: Int): Observable<RoomManager.SeatManagerResponse> {
        val request = RoomManager.SeatManagerRequest()
        request.roomId = roomId
        request.uid = uid
        request.seatIndex = seatIndex
        request.action = action
        request.flag = flag
        request.operatorUid = AuthService.loginUid
        return api().manageSeat(request)
    }
}
