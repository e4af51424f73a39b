/*
 * Declares two request calls to chaseread_roommanager, GetRoomMould and ModifyRoomInfo, each
 * taking a RoomManager request message and returning an Observable of its reply.
 */
package com.brilano.book.liveroom.api

import com.brilano.book.liveroom.service.annotation.YYpReq
import com.brilano.book.protocol.yyp.bean.nano.RoomManager
import io.reactivex.Observable

/**
 * 对应服务： chaseread_roommanager
 */
interface RoomManagerApi {

    @YYpReq(functionName = "GetRoomMould", serverName = "chaseread_roommanager")
    fun getRoomMouldReq(request: RoomManager.GetRoomMouldReq): Observable<RoomManager.GetRoomMouldRsp>


    @YYpReq(functionName = "ModifyRoomInfo", serverName = "chaseread_roommanager")
    fun modifyRoomInfoReq(request: RoomManager.ModifyRoomInfoReq): Observable<RoomManager.ModifyRoomInfoRsp>


}
