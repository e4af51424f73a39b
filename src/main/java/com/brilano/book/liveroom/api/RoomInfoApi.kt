/*
 * Declares room calls as RxJava methods. YYpReq methods take a request message and return an
 * Observable of its reply. The two subscribe kinds take no request and return an Observable stream
 * of pushed notices. The calls are spread over four servers: chaseread_roominfo,
 * chaseread_roommanager, chaseread_roompush and, for the heartbeat pair, chaseread_pinguser. Each
 * broadcast subscription comes as a pair that differs only in groupType, with one member marked
 * for testing, and both members take the group to listen on through a YYpGroupId parameter.
 */
package com.brilano.book.liveroom.api

import com.brilano.book.liveroom.service.annotation.YYpBroadcastSubscribe
import com.brilano.book.liveroom.service.annotation.YYpGroupId
import com.brilano.book.liveroom.service.annotation.YYpReq
import com.brilano.book.liveroom.service.annotation.YYpUnicastSubscribe
import com.brilano.book.protocol.yyp.bean.nano.RoomManager
import com.brilano.book.protocol.yyp.bean.nano.RoomPushRoomPush
import com.brilano.book.protocol.yyp.bean.nano.Roominfo
import io.reactivex.Observable

/**
 * Every method here returns Observable, so one-shot replies and pushed notice streams are consumed
 * the same way; the visitor interfaces use Single for some of their replies instead.
 */
interface RoomInfoApi {


    /**
     * 获取房间信息
     */
    @YYpReq(functionName = "GetRoomInfo", serverName = "chaseread_roominfo")
    fun roomInfoReq(request: Roominfo.GetRoomInfoReq): Observable<Roominfo.GetRoomInfoRsp>

    /**
     * 获取房间在线人数
     */

    @YYpReq(functionName = "GetRoomOnlineNum", serverName = "chaseread_roominfo")
    fun getRoomOnlineUserCount(request: Roominfo.GetRoomOnlineNumReq): Observable<Roominfo.GetRoomOnlineNumRsp>

    /**
     * 获取房间在线用户列表
     */
    @YYpReq(functionName = "GetRoomOnlineUserList", serverName = "chaseread_roominfo")
    fun getRoomOnlineUserList(request: Roominfo.GetRoomOnlineUserListReq): Observable<Roominfo.GetRoomOnlineUserListRsp>

    /**
     * 活动h5接口
     *
     */
    @YYpReq(functionName = "GetActivityH5Req", serverName = "chaseread_roominfo")
    fun activityH5Req(request: Roominfo.GetActivityH5Req): Observable<Roominfo.GetActivityH5Rsp>




    /**
     * Goes to chaseread_roommanager rather than chaseread_roominfo, with RoomManager messages.
     */
    @YYpReq(functionName = "DoRoomBlackAction", serverName = "chaseread_roommanager")
    fun addRoomBlackReq(request: RoomManager.DoRoomBlackActionReq): Observable<RoomManager.DoRoomBlackActionRsp>

    @YYpReq(functionName = "BatchGetUserCurrentChannel", serverName = "chaseread_roominfo")
    fun batchGetUserCurrentChannel(request: Roominfo.BatchGetUserCurrentChannelReq): Observable<Roominfo.BatchGetUserCurrentChannelRsp>




    /**
     * Pairs with addRoomBlackReq above: both use RoomManager messages on the chaseread_roommanager
     * server.
     */
    @YYpReq(functionName = "GetRoomBlack", serverName = "chaseread_roommanager")
    fun getRoomBlackReq(request: RoomManager.GetRoomBlackReq): Observable<RoomManager.GetRoomBlackRsp>

    /**
     * 通知房间粉丝
     */

    @YYpReq(functionName = "RoomNoticeFans", serverName = "chaseread_roompush")
    fun noticeRoomFans(request: RoomPushRoomPush.PushMessage): Observable<RoomPushRoomPush.PushInfo>

    /**
     * Uses the DoUniversalReq and DoUniversalRsp messages on chaseread_roommanager, the same
     * server as the black-list calls.
     */
    @YYpReq(functionName = "DoUniversalReq", serverName = "chaseread_roommanager")
    fun universalReq(request: RoomManager.DoUniversalReq): Observable<RoomManager.DoUniversalRsp>


    /**
     * Takes no request: it only subscribes to HeartbeatReq messages that chaseread_pinguser pushes
     * by unicast, with no group id; the outgoing half is heartbeatRsp below, on the same server.
     */
    @YYpUnicastSubscribe(functionName = "HeartbeatReq", serverName = "chaseread_pinguser")
    fun heartbeatReq(): Observable<RoomManager.HeartbeatReq>

    /**
     * Sends a PingUserRly to chaseread_pinguser and expects a PingUserRly back, so request and
     * reply share one message type.
     */
    @YYpReq(functionName = "PingUserRly", serverName = "chaseread_pinguser")
    fun heartbeatRsp(request: RoomManager.PingUserRly): Observable<RoomManager.PingUserRly>

    /**
     * 房间最新版本通知（订阅）
     */
    @YYpBroadcastSubscribe(functionName = "RoomLatestVersionNotice", groupType = 2147483690L, serverName = "chaseread_roominfo")
    fun roomLatestVersionNotice(@YYpGroupId groupId: Long): Observable<Roominfo.RoomLatestVersionNotice>
    /**
     * 房间最新版本通知（订阅）（测试用）
     */
    @YYpBroadcastSubscribe(functionName = "RoomLatestVersionNotice", groupType = 2147483691L, serverName = "chaseread_roominfo")
    fun roomLatestVersionNoticeTest(@YYpGroupId groupId: Long): Observable<Roominfo.RoomLatestVersionNotice>

    /**
     * 房间信息通知
     */
    @YYpUnicastSubscribe(functionName = "ManagerNotice", serverName = "chaseread_roommanager")
    fun roomInfoUnicast(): Observable<RoomManager.ManagerNotice>

    /**
     * 房间信息通知（订阅）
     */
    @YYpBroadcastSubscribe(functionName = "RoomLatestInfoNotice", groupType = 2147483690L, serverName = "chaseread_roommanager")
    fun roomInfoBroadcast(@YYpGroupId groupId: Long): Observable<RoomManager.RoomLatestInfoNotice>
    /**
     * 房间信息通知（订阅）（测试用）
     */
    @YYpBroadcastSubscribe(functionName = "RoomLatestInfoNotice", groupType = 2147483691L, serverName = "chaseread_roommanager")
    fun roomInfoBroadcastTest(@YYpGroupId groupId: Long): Observable<RoomManager.RoomLatestInfoNotice>

    /**
     * 大型表情通知（订阅）
     */
    @YYpBroadcastSubscribe(functionName = "ClientBroadcast", groupType = 2147483690L, serverName = "chaseread_roommanager")
    fun bigEmotionBroadcast(@YYpGroupId roomId: Long): Observable<RoomManager.ClientBroadcastNotice>

    /**
     * 大型表情通知（订阅）（测试用）
     */
    @YYpBroadcastSubscribe(functionName = "ClientBroadcast", groupType = 2147483691L, serverName = "chaseread_roommanager")
    fun bigEmotionBroadcastTest(@YYpGroupId roomId: Long): Observable<RoomManager.ClientBroadcastNotice>

    /**
     * 发送大型表情请求
     */
    @YYpReq(functionName = "DoBroadcastReq", serverName = "chaseread_roommanager")
    fun bigEmotionReq(request: RoomManager.DoBroadcastReq): Observable<RoomManager.DoBroadcastRsp>
}
