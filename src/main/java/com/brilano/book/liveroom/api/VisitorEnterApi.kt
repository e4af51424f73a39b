package com.brilano.book.liveroom.api

import com.brilano.book.liveroom.service.annotation.YYpReq
import com.brilano.book.protocol.yyp.bean.nano.RoomVisitorEnter
import io.reactivex.Single

/**
 * 对应服务： chaseread_roomvisitor_enter
 */
interface VisitorEnterApi {

    /**
     * Returns Single, not Observable. The matching SetVisitorQuitRoom call on the same server is in
     * VisitorRoomApi.
     */
    @YYpReq(functionName = "SetVisitorEnterRoom", serverName = "chaseread_roomvisitor_enter")
    fun visitorEnter(request : RoomVisitorEnter.SetVisitorEnterRoomReq): Single<RoomVisitorEnter.SetVisitorEnterRoomRsp>



}
