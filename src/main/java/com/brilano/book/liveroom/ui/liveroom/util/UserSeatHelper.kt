/*
 * Wraps the seat manager's take-seat and leave-seat calls, turning each reply into a
 * UserSeatResult.
 */
package com.brilano.book.liveroom.ui.liveroom.util

import com.brilano.book.liveroom.core.seatmanage.SeatManager
import com.brilano.book.protocol.yyp.bean.nano.Roominfo
import io.reactivex.Observable

/**
 * Taking and leaving a seat, with the outcome as a [UserSeatResult].
 */
object UserSeatHelper {
    /**
     * Success means result code 0, and the code and message pass through unchanged. The seat index
     * comes from the seat record.
     */
    fun upSeat(roomId: Long, seat: Roominfo.RoomInfoUser, uid: Long): Observable<UserSeatResult> =
        SeatManager.upSeat(roomId, seat.seatIndex, uid).map { UserSeatResult(it.result == 0, it.result, it.msg) }

    fun downSeat(roomId: Long, pos: Int, uid: Long): Observable<UserSeatResult> =
        SeatManager.downSeat(roomId, pos, uid).map { UserSeatResult(it.result == 0, it.result, it.msg) }
}
