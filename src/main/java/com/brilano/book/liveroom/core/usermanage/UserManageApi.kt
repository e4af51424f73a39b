/*
 * Declares the Rx call that sends a seat-management request to the UserManager function of the
 * chaseread_roommanager service and emits its response.
 */
package com.brilano.book.liveroom.core.usermanage

import com.brilano.book.liveroom.service.annotation.YYpReq
import com.brilano.book.protocol.yyp.bean.nano.RoomManager
import io.reactivex.Observable

interface UserManageApi {
    /**
     * A服务名:chaseread_roommanager
     * R服务函数:UserManager
     */
    @YYpReq(serverName = "chaseread_roommanager", functionName = "UserManager")
    fun manageSeat(req: RoomManager.ManageSeatRequest): Observable<RoomManager.ManageSeatResponse>
}
