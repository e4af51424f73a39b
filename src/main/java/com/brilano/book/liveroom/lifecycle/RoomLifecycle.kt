package com.brilano.book.liveroom.lifecycle

import tv.athena.core.axis.Axis
import tv.athena.revenue.api.IRevenueService
import com.brilano.book.features.HttpEnvSetting
import com.brilano.book.liveroom.api.RoomInfoApi
import com.brilano.book.liveroom.api.RoomManagerApi
import com.brilano.book.liveroom.api.VisitorEnterApi
import com.brilano.book.liveroom.api.VisitorRoomApi
import com.brilano.book.liveroom.core.sdk.channel.MediaTokenApi
import com.brilano.book.liveroom.core.sdk.forbiz.entity.Room
import com.brilano.book.liveroom.core.sdk.media.MediaSdkManager
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi
import com.brilano.book.liveroom.service.ServiceManager
import com.brilano.book.liveroom.ui.liveroom.adapter.IChatAdapterDelegate
import com.brilano.book.liveroom.ui.liveroom.adapter.PublicChatDelegate
import com.brilano.book.protocol.yyp.bean.nano.RoomManager
import com.brilano.book.protocol.yyp.bean.nano.RoomVisitorEnter
import com.brilano.book.protocol.yyp.bean.nano.Roominfo
import com.duowan.mobile.main.feature.Features
import com.syroren.im.model.id.ChatRoom
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import tv.athena.klog.api.KLog
import tv.athena.util.AppContext
import tv.belreria.auth.service.AuthService
import tv.im.KickOff
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * One session in a voice room: joining (the chat room, or as a visitor when not signed in; the
 * room's info, seats and template; the audio channel), what it keeps while joined (room info kept
 * current by the room's broadcasts, member and visitor counts, public chat) and leaving.
 * Listeners hear the session open, join, leave and close.
 */
class RoomLifecycle(private val roomId: Long) {
    private val listeners = CopyOnWriteArrayList<LiveRoomLifeCycle>()
    private val roomInfoSubject = BehaviorSubject.create<Roominfo.RoomInfo>()
    private val templateSubject = BehaviorSubject.create<Long>()
    private val disposables = CompositeDisposable()

    @Volatile
    private var roomState = STATE_IDLE
    /** The room's broadcasts and audio are on (from the join until the leave). */
    @Volatile
    private var servicesOn = false
    private var visitor = false

    fun addListener(listener: LiveRoomLifeCycle) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: LiveRoomLifeCycle) {
        listeners.remove(listener)
    }

    fun getRoomId(): Long = roomId

    /** 0 idle, 1 opened (joining), 2 joined. */
    fun getRoomState(): Int = roomState

    fun isInRoom(): Boolean = roomState == STATE_JOINED

    fun currentRoom(): ChatRoom = ChatRoom(roomId)

    /**
     * Joins the room and emits it once everything the room screen needs is there. A failure of the
     * chat room (black list, kicked, ...) fails the join; the audio channel is joined on the side.
     */
    fun joinRoomObservable(): Observable<Room> {
        return Observable.defer {
            roomState = STATE_OPENED
            listeners.forEach { it.onOpenRoom(roomId) }
            enterChatRoom()
                .flatMap { fetchRoomInfo() }
                .flatMap { fetchTemplate() }
                .toObservable()
                .map {
                    onJoined()
                    Room(roomId)
                }
                .doOnError {
                    roomState = STATE_IDLE
                    closed(it)
                }
        }
    }

    private fun enterChatRoom(): Single<Boolean> {
        visitor = !AuthService.isUserLoggedIn
        if (!visitor) {
            return HummerNetApi.joinRoom(currentRoom())
        }
        val request = RoomVisitorEnter.SetVisitorEnterRoomReq()
        request.roomId = roomId
        request.visitorId = AuthService.loginUid
        return ServiceManager.getService(VisitorEnterApi::class.java).visitorEnter(request).map { it.result == 0 }
    }

    private fun fetchRoomInfo(): Single<Roominfo.RoomInfo> {
        val request = Roominfo.GetRoomInfoReq()
        request.roomId = roomId
        return roomInfoApi().roomInfoReq(request).firstOrError().map {
            if (it.result != 0 || it.roomInfo == null) {
                throw IllegalStateException("room $roomId: ${it.msg}")
            }
            roomInfoSubject.onNext(it.roomInfo)
            it.roomInfo
        }
    }

    private fun fetchTemplate(): Single<Long> {
        val request = RoomManager.GetRoomMouldReq()
        request.roomId = roomId
        return ServiceManager.getService(RoomManagerApi::class.java).getRoomMouldReq(request).firstOrError().map {
            templateSubject.onNext(it.mouldId)
            it.mouldId
        }
    }

    private fun onJoined() {
        servicesOn = true
        val production = Features.of(HttpEnvSetting::class.java).isProduction()
        val updates = if (production) roomInfoApi().roomInfoBroadcast(roomId) else roomInfoApi().roomInfoBroadcastTest(roomId)
        disposables.add(updates.subscribe({ notice -> notice.roomInfo?.let { roomInfoSubject.onNext(it) } },
            { KLog.error(TAG, "room info broadcast", it) }))
        HummerNetApi.subscribeVisitorOnlineNum(roomId)
        // the revenue service's gift broadcasts of the room
        Axis.getService(IRevenueService::class.java)?.subscribeBroadcast(revenueGroupType(), roomId)
        joinAudio()
        // Kicked out by the owner or a manager: the session closes with KickOff.
        disposables.add(HummerNetApi.memberKickSubject
            .filter { it.chatRoom.getOwnerUid() == roomId && it.fellowUidList.contains(AuthService.loginUid) }
            .firstElement()
            .subscribe { leaveRoom(KickOff()).subscribeOn(Schedulers.io()).subscribe({}, { KLog.error(TAG, "kicked", it) }) })
        // The listeners (the room's components, which update their views) hear of the join on the
        // main thread; the state turns there too, so a component created meanwhile hears it once.
        AndroidSchedulers.mainThread().scheduleDirect {
            if (roomState == STATE_OPENED) {
                roomState = STATE_JOINED
                listeners.forEach { it.onJoinedRoom(roomId) }
            }
        }
    }

    /** The audio channel, with a token the room server gives. */
    private fun joinAudio() {
        val request = RoomManager.GetAuthTokenReq()
        request.roomId = roomId
        request.uid = AuthService.loginUid
        disposables.add(ServiceManager.getService(MediaTokenApi::class.java).getAuthToken(request)
            .firstOrError()
            // The engine keeps a handler of the thread that creates it: the main thread.
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap {
                MediaSdkManager.init(AppContext.getContext())
                Single.create(MediaSdkManager.JoinChannelSubscriber(request.uid.toString(), it.token.toByteArray(), roomId.toString()))
            }
            .timeout(10, TimeUnit.SECONDS)
            .subscribe({ KLog.info(TAG, "audio joined: $it") }, { KLog.error(TAG, "audio join failed", it) }))
    }

    fun leaveRoomObservable(): Observable<Boolean> = leaveRoom(null)

    /** Leaves the room; cause tells the listeners why (null: the user left). */
    fun leaveRoom(cause: Throwable?): Observable<Boolean> {
        return Observable.defer {
            val wasJoined = servicesOn
            servicesOn = false
            listeners.forEach { it.onLeavingRoom(roomId) }
            if (wasJoined) {
                Axis.getService(IRevenueService::class.java)?.unSubscribeBroadcast(revenueGroupType(), roomId)
            }
            disposables.clear()
            roomState = STATE_IDLE
            val leave: Single<Boolean> = if (visitor) {
                val request = RoomVisitorEnter.SetVisitorQuitRoomReq()
                request.roomId = roomId
                request.visitorId = AuthService.loginUid
                ServiceManager.getService(VisitorRoomApi::class.java).visitorQuitRoom(request).map { it.result == 0 }
            } else {
                HummerNetApi.leaveRoom(currentRoom()).map { it.success }
            }
            if (wasJoined) {
                Single.create(MediaSdkManager.LeaveChannelSubscriber).subscribe({}, {})
            }
            leave.toObservable().doFinally { closed(cause) }
        }
    }

    /** The listeners hear of the close on the main thread: the room's components update their views. */
    private fun closed(cause: Throwable?) {
        AndroidSchedulers.mainThread().scheduleDirect { listeners.forEach { it.onCloseRoom(roomId, cause) } }
    }

    private fun revenueGroupType() = if (Features.of(HttpEnvSetting::class.java).isProduction()) 2147483690L else 2147483691L

    /** Leaves without waiting for the answer. */
    fun quitRoom() {
        leaveRoomObservable().subscribeOn(Schedulers.io()).subscribe({}, { KLog.error(TAG, "quitRoom", it) })
    }

    /** The room's template: 0 entertainment, 1 listen-book. */
    fun getTemplateIdObservable(): Observable<Long> = templateSubject.take(1)

    fun getCurrentTemplateId(): Long = templateSubject.value ?: 0L

    /** The room info as it is now (fetched if the join has not brought it yet). */
    fun getRoomInfo(): Observable<Roominfo.RoomInfo> {
        val info = roomInfoSubject.value
        return if (info != null) Observable.just(info) else fetchRoomInfo().toObservable()
    }

    /** The room info now and after each change of the room (seats, title, managers). */
    fun observeRoomInfo(): Observable<Roominfo.RoomInfo> = roomInfoSubject

    /** Public chat is the room's chat room, which only signed-in members join. */
    fun isPublicChatEnabled(): Boolean = AuthService.isUserLoggedIn

    /** How this room draws its public chat rows. */
    fun getChatDelegate(): IChatAdapterDelegate = PublicChatDelegate()

    fun isOwner(uid: Long): Boolean = uid != 0L && uid == roomId

    /** 1 owner, 2 manager, 0 anyone else. */
    fun getRole(uid: Long): Observable<Int> {
        if (isOwner(uid)) {
            return Observable.just(ROLE_OWNER)
        }
        return HummerNetApi.fetchRoleUidList(roomId, ROLE_NAME_MANAGER, false)
            .map { if (it.contains(uid)) ROLE_MANAGER else ROLE_USER }
    }

    /** Takes uid off the room's black list; emits the server's result (0 = done). */
    fun unblockUser(uid: Long): Observable<Int> {
        val request = RoomManager.DoRoomBlackActionReq()
        request.roomId = roomId
        request.toUid = uid
        request.type = BLACK_REMOVE
        return roomInfoApi().addRoomBlackReq(request).map { it.result }
    }

    private fun roomInfoApi(): RoomInfoApi = ServiceManager.getService(RoomInfoApi::class.java)

    companion object {
        private const val TAG = "RoomLifecycle"
        const val STATE_IDLE = 0
        const val STATE_OPENED = 1
        const val STATE_JOINED = 2
        const val ROLE_USER = 0
        const val ROLE_OWNER = 1
        const val ROLE_MANAGER = 2
        const val ROLE_NAME_MANAGER = "manager"
        const val BLACK_ADD = 1
        const val BLACK_REMOVE = 2
    }
}
