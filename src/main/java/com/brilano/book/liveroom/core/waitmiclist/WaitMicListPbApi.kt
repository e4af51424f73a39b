/*
 * Declares the Rx calls for the mic waiting queue on the chaseread_room_queue service. They read
 * the queue, change its entries, check whether the current user is in it, and send a ping used as
 * the heartbeat. Each method maps a request bean to its response bean through the server and
 * function names in its YYpReq annotation.
 */
package com.brilano.book.liveroom.core.waitmiclist

import com.brilano.book.liveroom.service.annotation.YYpReq
import com.brilano.book.protocol.yyp.bean.nano.RoomQueue
import io.reactivex.Observable

interface WaitMicListPbApi {
    /**
     * 1.	查询队列中的用户列表
     * A服务名: chaseread_room_queue
     * R服务函数:QueryQueue
     */
    @YYpReq(serverName = "chaseread_room_queue", functionName = "QueryQueue")
    fun queryQueueList(req: RoomQueue.QueryQueueRequest): Observable<RoomQueue.QueryQueueResponse>

    /**
     * 2.	增删改队列中的选项
     * A服务名: chaseread_room_queue
     * R服务函数:OperateQueue
     */
    @YYpReq(serverName = "chaseread_room_queue", functionName = "OperateQueue")
    fun operateQueueReq(req: RoomQueue.OperateQueueRequest): Observable<RoomQueue.OperateQueueResponse>


    /**
     * 3.	查询当前用户是否在队列中
     * A服务名: chaseread_room_queue
     * R服务函数:IsUserInQueue
     */
    @YYpReq(serverName = "chaseread_room_queue", functionName = "IsUserInQueue")
    fun queryIsUserInQueue(req: RoomQueue.IsUserInQueueRequest): Observable<RoomQueue.IsUserInQueueResponse>


    /**
     * 4.	激活
     * A服务名: chaseread_room_queue
     * R服务函数:Ping
     */
    @YYpReq(serverName = "chaseread_room_queue", functionName = "Ping")
    fun sendHeartBeat(req: RoomQueue.PingRequest): Observable<RoomQueue.PingResponse>
}
