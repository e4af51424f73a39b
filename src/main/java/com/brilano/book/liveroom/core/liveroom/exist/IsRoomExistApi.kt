/*
 * Declares a remote call, tagged with a function and server name, that asks whether a room exists
 * and emits the response.
 */
package com.brilano.book.liveroom.core.liveroom.exist

import com.brilano.book.liveroom.service.annotation.YYpReq
import com.brilano.book.protocol.yyp.bean.nano.RoomManager

import io.reactivex.Observable

interface IsRoomExistApi {

    @YYpReq(functionName = "IsRoomExist", serverName = "chaseread_roommanager")
    fun isRoomExist(request: RoomManager.IsRoomExistReq): Observable<RoomManager.IsRoomExistResp>
}
