/*
 * Declares the visitor-side room calls. The count and quit requests on chaseread_roomvisitor_enter
 * return Single, because each yields one reply. The online-count notice subscriptions and the
 * heartbeat return Observable instead. VisitorEnterApi holds SetVisitorEnterRoom on the same
 * server, so the two interfaces together cover a visitor entering, counting and leaving. The
 * notice subscription comes as a pair that differs only in groupType, with the second marked for
 * testing.
 */
package com.brilano.book.liveroom.api

import com.brilano.book.liveroom.service.annotation.YYpBroadcastSubscribe
import com.brilano.book.liveroom.service.annotation.YYpGroupId
import com.brilano.book.liveroom.service.annotation.YYpReq
import com.brilano.book.protocol.yyp.bean.nano.RoomHeartbeat
import com.brilano.book.protocol.yyp.bean.nano.RoomVisitorEnter
import io.reactivex.Observable
import io.reactivex.Single

/**
 * anonymousHeartbeat goes to chaseread_heartbeat, the only method here not on
 * chaseread_roomvisitor_enter.
 */
interface VisitorRoomApi {

    /**
     * 获取访客在线人数（请求）
     */
    @YYpReq(functionName = "GetVisitorCount", serverName = "chaseread_roomvisitor_enter")
    fun getVisitorCountReq(request: RoomVisitorEnter.GetVisitorCountReq): Single<RoomVisitorEnter.GetVisitorCountRsp>

    /**
     * 访客退出房间（请求）
     */
    @YYpReq(functionName = "SetVisitorQuitRoom", serverName = "chaseread_roomvisitor_enter")
    fun visitorQuitRoom(request: RoomVisitorEnter.SetVisitorQuitRoomReq): Single<RoomVisitorEnter.SetVisitorQuitRoomRsp>

    /**
     * 访客在线人数（通知）（订阅）
     */
    @YYpBroadcastSubscribe(functionName = "VisitorOnlineNumNotice", groupType = 2147483690L, serverName = "chaseread_roomvisitor_enter")
    fun visitorOnlineNumNotice(@YYpGroupId groupId: Long): Observable<RoomVisitorEnter.VisitorEnterNotice>

    /**
     * 访客在线人数（通知）（订阅）（测试用）
     */
    @YYpBroadcastSubscribe(functionName = "VisitorOnlineNumNotice", groupType = 2147483691L, serverName = "chaseread_roomvisitor_enter")
    fun visitorOnlineNumNoticeTest(@YYpGroupId groupId: Long): Observable<RoomVisitorEnter.VisitorEnterNotice>

    /**
     * 匿名心跳（请求）
     */
    @YYpReq(functionName = "AnonymousHeartbeat", serverName = "chaseread_heartbeat")
    fun anonymousHeartbeat(response: RoomHeartbeat.Response): Observable<RoomHeartbeat.Request>

}
