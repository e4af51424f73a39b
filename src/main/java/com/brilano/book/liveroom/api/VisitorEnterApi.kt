package com.brilano.book.liveroom.api

import com.brilano.book.liveroom.service.annotation.YYpReq
import com.brilano.book.protocol.yyp.bean.nano.RoomVisitorEnter
import io.reactivex.g

/**
 * 对应服务： chaseread_roomvisitor_enter
 */
interface VisitorEnterApi {

    /**
     * Returns g, not e_2. The matching SetVisitorQuitRoom call on the same server is in
     * VisitorRoomApi.
     */
    @YYpReq(functionName = "SetVisitorEnterRoom", serverName = "chaseread_roomvisitor_enter")
    fun visitorEnter(request : RoomVisitorEnter.SetVisitorEnterRoomReq): g<RoomVisitorEnter.SetVisitorEnterRoomRsp>



}
