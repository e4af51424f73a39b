/*
 * Declares the room-manager seat calls: one request/response call and two seat-update broadcast
 * subscriptions keyed by the caller's group id. The two subscriptions share server and function
 * name and differ only in groupType.
 */
package com.brilano.book.liveroom.core.seatmanage

import com.brilano.book.liveroom.service.annotation.YYpBroadcastSubscribe
import com.brilano.book.liveroom.service.annotation.YYpGroupId
import com.brilano.book.liveroom.service.annotation.YYpReq
import com.brilano.book.protocol.yyp.bean.nano.RoomManager

import io.reactivex.Observable

interface SeatManageApi {
    /**
     * The annotation routes the call to the named server and function, and the response comes back
     * as an Observable rather than a single value.
     */
    @YYpReq(serverName = "chaseread_roommanager", functionName = "SeatManager")
    fun manageSeat(seatManagerRequest: RoomManager.SeatManagerRequest): Observable<RoomManager.SeatManagerResponse>

    /**
     * 上麦下麦广播监听
     */
    @YYpBroadcastSubscribe(serverName = "chaseread_roommanager", groupType = 2147483690L, functionName = "PublicScreenNotice")
    fun updownSeatBroadcast(@YYpGroupId groupId: Long): Observable<RoomManager.SeatUpdate>

    /**
     * 用于测试的上麦下麦广播
     */
    @YYpBroadcastSubscribe(serverName = "chaseread_roommanager", groupType = 2147483691L, functionName = "PublicScreenNotice")
    fun updownSeatBroadcastTest(@YYpGroupId groupId: Long): Observable<RoomManager.SeatUpdate>
}
