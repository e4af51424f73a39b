/*
 * Builds room-queue requests and keeps one heartbeat per room. Join and leave act on the signed-in
 * uid, and moveToTop acts on a given uid. All three go through operate, which stamps the signed-in
 * uid as operator. startHeartBeat starts the pings, and they go on until stopHeartBeat is called
 * for that room.
 */
package com.brilano.book.liveroom.core.waitmiclist

import com.brilano.book.liveroom.core.waitmiclist.model.MicListResult
import com.brilano.book.liveroom.service.ServiceManager
import com.brilano.book.protocol.yyp.bean.nano.RoomQueue
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog
import tv.belreria.auth.service.AuthService
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * The signed-in user's place in a room's wait-mic queue (chaseread_room_queue): join, leave, move a
 * user to the top, and the heartbeat that keeps one's place while waiting.
 */
object WaitMicListOperator {
    private const val TAG = "WaitMicListOperator"
    const val OP_JOIN = 1
    const val OP_LEAVE = 2
    const val OP_TOP = 3
    /**
     * Running ping subscriptions keyed by room id; an entry lives from startHeartBeat until
     * stopHeartBeat removes and disposes it.
     */
    private val heartBeats = ConcurrentHashMap<Long, Disposable>()

    /**
     * The service is looked up on each call rather than cached.
     */
    private fun api(): WaitMicListPbApi = ServiceManager.getService(WaitMicListPbApi::class.java)

    fun addToMicList(roomId: Long): Observable<MicListResult> = operate(roomId, AuthService.loginUid, OP_JOIN)

    fun requestRemoveFromMicList(roomId: Long): Observable<MicListResult> = operate(roomId, AuthService.loginUid, OP_LEAVE)

    /** An owner or manager moves uid to the head of the queue. */
    fun moveToTop(roomId: Long, uid: Long): Observable<MicListResult> = operate(roomId, uid, OP_TOP)

    fun queryQueue(roomId: Long): Observable<List<RoomQueue.QueueUser>> {
        val req = RoomQueue.QueryQueueRequest()
        req.roomId = roomId
        // Copies the response's user array into a list.
        return api().queryQueueList(req).map { it.users.toList() }
    }

    private fun operate(roomId: Long, uid: Long, op: Int): Observable<MicListResult> {
        val req = RoomQueue.OperateQueueRequest()
        req.roomId = roomId
        req.uid = uid
        req.op = op
        // The operator is always the signed-in user, while uid is the user acted on.
        req.operatorUid = AuthService.loginUid
        return api().operateQueueReq(req).map { MicListResult(it.result, it.msg) }
    }

    /** Pings every seconds while waiting, replacing any heartbeat this room had. */
    fun startHeartBeat(roomId: Long, seconds: Long) {
        // Stopping first ensures two intervals never ping the same room.
        stopHeartBeat(roomId)
        val req = RoomQueue.PingRequest()
        req.roomId = roomId
        // The request is built once, so every later ping carries the uid signed in at start.
        req.uid = AuthService.loginUid
        // The first ping comes after one period, not at once; for example, seconds = 10 pings at
        // 10 s, 20 s and so on, on the io scheduler.
        heartBeats[roomId] = Observable.interval(seconds, seconds, TimeUnit.SECONDS, Schedulers.io())
            .flatMap {
                // A failed ping is logged and replaced by an empty stream, so the interval keeps
                // running.
                api().sendHeartBeat(req)
                    .doOnError { e -> KLog.error(TAG, "ping room $roomId failed", e) }
                    .onErrorResumeNext(Observable.empty())
            }
            .subscribe({ KLog.debug(TAG, "ping room $roomId: ${it.result}") },
                { KLog.error(TAG, "ping room $roomId failed", it) })
    }

    fun stopHeartBeat(roomId: Long) {
        // Does nothing when the room has no heartbeat.
        heartBeats.remove(roomId)?.dispose()
    }
}
