/*
 * Singleton over the IM SDK's chat room and chat services. Each operation method does cheap input
 * checks and returns a cold Single or Observable; its subscriber class makes the SDK call only
 * when someone subscribes. SDK push events reach one listener registered at init, which filters
 * them by currentRoom and republishes them on the subjects. currentRoom is set by a successful
 * join and cleared by leaveRoom, so event forwarding and the currentRoom-based operations only act
 * between those two points.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.duowan.mobile.main.feature.Features
import com.syroren.im.HMR
import com.syroren.im.chatroom.ChatRoomInfo
import com.syroren.im.chatroom.ChatRoomService
import com.syroren.im.model.chat.Message
import com.syroren.im.model.id.ChatRoom
import com.syroren.im.model.id.User
import com.syroren.im.service.ChatService
import com.brilano.book.features.HttpEnvSetting
import com.brilano.book.liveroom.api.VisitorRoomApi
import com.brilano.book.liveroom.core.sdk.forbiz.entity.SdkRoomInfo
import com.brilano.book.liveroom.core.sdk.forbiz.entity.KickSetting
import com.brilano.book.liveroom.core.sdk.forbiz.entity.RoleChangeInfo
import com.brilano.book.liveroom.core.sdk.forbiz.entity.RoomMemberChangeInfo
import com.brilano.book.liveroom.core.sdk.forbiz.entity.KickInfo
import com.brilano.book.liveroom.core.sdk.forbiz.entity.RoomMemberMuteChangeInfo
import com.brilano.book.liveroom.core.sdk.forbiz.publicchat.PublicChatSender
import com.brilano.book.liveroom.service.ServiceManager
import com.brilano.book.utils.DisposableUtils
import com.brilano.book.utils.FP
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import tv.athena.klog.api.KLog

/**
 * 聊天室相关接口实现，基于hummer sdk封装
 */
object HummerNetApi {

    /**
     * Asks HMR for a service on every call and ignores its argument. Among the shown subscribers,
     * only room creation and deletion use this path; the rest use the cached service.
     */
    fun getChatRoomService(instance: HummerNetApi): ChatRoomService {
        return instance.createChatRoomService()
    }

    /**
     * Fetched once during object initialisation. The listeners in init are attached to this
     * instance, so SDK events arrive through it.
     */
    private val chatRoomService: ChatRoomService = createChatRoomService()

    fun getCachedChatRoomService(instance: HummerNetApi): ChatRoomService {
        return chatRoomService
    }

    /**
     * 当前房间(加入之后赋值)
     */
    @Volatile
    var currentRoom: ChatRoom? = null
    /**
     * Used only to register the message listener, so chat messages reach afterReceivingMessage.
     */
    private val chatService: ChatService = createChatService()

    /**
     * Hot subject: subscribers get only mute and unmute events pushed after they subscribe.
     */
    val muteChangeSubject: PublishSubject<RoomMemberMuteChangeInfo> =
        PublishSubject.create<RoomMemberMuteChangeInfo>()
    /**
     * Holds one RoomMemberChangeInfo that is changed in place. The SDK member count and the
     * visitor count each update a field of the current value and re-emit the same object, and
     * joinRoom calls reset on it. Because it starts with a default value, value is non-null for
     * the casts below, and new subscribers get the latest state at once.
     */
    val memberCountSubject: BehaviorSubject<RoomMemberChangeInfo> =
        BehaviorSubject.createDefault(
            RoomMemberChangeInfo(RoomMemberChangeInfo.ChangeType.COUNT))
    val roleChangeSubject: PublishSubject<RoleChangeInfo> =
        PublishSubject.create<RoleChangeInfo>()
    val memberKickSubject: PublishSubject<KickInfo> =
        PublishSubject.create<KickInfo>()

    //基本信息变更订阅
    val basicInfoSubject: PublishSubject<Map<ChatRoomInfo.BasicInfoType, String>> =
        PublishSubject.create<Map<ChatRoomInfo.BasicInfoType, String>>()

    private val chatRoomListener = ChatRoomEventListener()

    /**
     * Kotlin runs initializers in textual order, so chatRoomService, chatService and
     * chatRoomListener must stay declared above this block, or they would still be null here.
     */
    init {
        chatRoomService.addListener(chatRoomListener)
        chatRoomService.addMemberListener(chatRoomListener)
        // A null first argument is passed to addMessageListener; afterReceivingMessage then
        // filters by the current room id itself.
        chatService.addMessageListener(null, chatRoomListener)
    }

    /**
     * Each room-scoped handler compares the event's room id with currentRoom and drops the event
     * for another room or when no room is joined. The dismissed, joined and left handlers only
     * log.
     */
    private class ChatRoomEventListener : ChatRoomService.ChatRoomListener,
            ChatRoomService.MemberListener,
            ChatService.MessageListener {
        override fun onBasicInfoChanged(
                chatRoom: ChatRoom,
                propInfo: Map<ChatRoomInfo.BasicInfoType, String>
        ) {
            KLog.info(TAG, "onBasicInfoChanged: chatRoom:$chatRoom")
            currentRoom?.let {
                if (it.getId() == chatRoom.getId()) {
                    basicInfoSubject.onNext(propInfo)
                }
            }
        }

        override fun onRoleAdded(chatRoom: ChatRoom, role: String, admin: User, fellow: User) {
            KLog.info(
                    TAG,
                    "onRoleAdded: mChatRoom:$currentRoom, chatRoom:$chatRoom, role:$role, admin:$admin, fellow:$fellow"
            )
            currentRoom?.let {
                if (it.getId() == chatRoom.getId()) {
                    roleChangeSubject.onNext(
                            RoleChangeInfo(
                                    RoleChangeInfo.ChangeType.ADD,
                                    SdkRoomInfo(chatRoom),
                                    role,
                                    admin.getId(),
                                    fellow.getId()
                            )
                    )
                }
            }
        }

        override fun onRoleRemoved(chatRoom: ChatRoom, role: String, admin: User, fellow: User) {
            KLog.info(
                    TAG,
                    "onRoleRemoved: mChatRoom:$currentRoom, chatRoom:$chatRoom, role:$role, admin:$admin, fellow:$fellow"
            )
            currentRoom?.let {
                if (it.getId() == chatRoom.getId()) {
                    roleChangeSubject.onNext(
                            RoleChangeInfo(
                                    RoleChangeInfo.ChangeType.REMOVE,
                                    SdkRoomInfo(chatRoom),
                                    role,
                                    admin.getId(),
                                    fellow.getId()
                            )
                    )
                }
            }
        }

        override fun onMemberKicked(
                chatRoom: ChatRoom,
                admin: User,
                fellow: List<User>,
                reason: String
        ) {
            // Starts a new thread per kick, so memberKickSubject emits off the SDK callback
            // thread. MemberKickedTask checks currentRoom when it runs, not when the push arrived.
            Thread(MemberKickedTask(chatRoom, admin, fellow, reason)).start()
        }

        override fun afterReceivingMessage(message: Message) {
            currentRoom?.let {
                // Messages are matched by receiver id, so PublicChatSender only sees messages
                // addressed to the current room.
                if (it.getId() == message.getReceiver().getId()) {
                    PublicChatSender.handleMessage(message)
                }
            }
        }

        override fun onChatRoomDismissed(chatRoom: ChatRoom, fellow: User) {
            KLog.info(TAG, "onDeleteChatRoom: chatRoom:$chatRoom, fellow:$fellow")
        }

        override fun onMemberLeaved(chatRoom: ChatRoom, fellow: List<User>) {
            KLog.debug(TAG, "onMemberLeave: chatRoom:$chatRoom, fellow size:${fellow.size}")
        }

        override fun onMemberJoined(chatRoom: ChatRoom, fellow: List<User>) {
            KLog.debug(TAG, "onMemberJoin: chatRoom:$chatRoom, fellow size:${fellow.size}")
        }

        override fun onMemberCountChanged(chatRoom: ChatRoom, count: Int) {
            KLog.debug(TAG, "onMemberCount: chatRoom:$chatRoom, count:$count")
            currentRoom?.let {
                if (it.getId() == chatRoom.getId()) {
                    // The same object is updated and re-emitted, so any reference a subscriber
                    // kept changes too. For example, count 35 sets memberCount to 35 and leaves
                    // the visitorCount written by VisitorCountConsumer as it was.
                    val changeInfo =
                            memberCountSubject.value as RoomMemberChangeInfo
                    changeInfo.memberCount = count
                    memberCountSubject.onNext(changeInfo)
                }
            }
        }

        override fun onMemberMuted(
                chatRoom: ChatRoom,
                operator: User,
                fellow: Set<User>,
                reason: String?
        ) {
            KLog.debug(TAG, "onMemberMuted: chatRoom:$chatRoom, operator:$operator,reason:$reason")
            currentRoom?.let {
                if (it.getId() == chatRoom.getId()) {
                    val list = ArrayList<Long>()
                    fellow.forEach {
                        list.add(it.getId())
                    }
                    // The first argument is true for a mute and false in onMemberUnmuted; the user
                    // set is flattened into an id list.
                    muteChangeSubject.onNext(
                            RoomMemberMuteChangeInfo(
                                    true,
                                    operator.getId(),
                                    list,
                                    reason
                            )
                    )
                }
            }
        }

        override fun onMemberUnmuted(
                chatRoom: ChatRoom,
                operator: User,
                fellow: Set<User>,
                reason: String?
        ) {
            KLog.debug(TAG, "onMemberUnMuted: chatRoom:$chatRoom, operator:$operator,reason:$reason")
            currentRoom?.let {
                if (it.getId() == chatRoom.getId()) {
                    val list = ArrayList<Long>()
                    fellow.forEach {
                        list.add(it.getId())
                    }
                    muteChangeSubject.onNext(
                            RoomMemberMuteChangeInfo(
                                    false,
                                    operator.getId(),
                                    list,
                                    reason
                            )
                    )
                }
            }
        }
    }

    /**
     * An empty name returns a failed result with room id 0 without calling the SDK. Unlike the SDK
     * failure path, no errorCode or errorMsg is set.
     */
    fun createRoom(name: String): Single<CreateRoomResult> {
        return if (FP.isEmpty(name)) {
            KLog.info(HummerNetApi.TAG, "createRoom empty name")
            Single.just(CreateRoomResult(false, 0L))
        } else {
            Single.create(CreateRoomSubscriber(name))
        }
    }

    /**
     * Ids of 0 or below fail at once with JoinRoomFailException. For a valid id, reset runs on the
     * shared member-count value at call time, before any subscription.
     */
    fun joinRoom(chatRoom: ChatRoom): Single<Boolean> {
        KLog.info(HummerNetApi.TAG, "joinRoom: chatRoom:$chatRoom")
        return if (chatRoom.getId() <= 0L) {
            Single.error(JoinRoomFailException("joinRoom invalid param"))
        } else {
            memberCountSubject.value?.reset()
            Single.create(JoinRoomSubscriber(chatRoom))
        }
    }

    /**
     * Disposes the visitor stream and clears currentRoom at call time, even for an invalid id or a
     * Single that is never subscribed. From then on, events for the old room are dropped and
     * currentRoom-based calls reject their input. An invalid id gives a failed RoomRes value, not
     * an error.
     */
    fun leaveRoom(chatRoom: ChatRoom): Single<RoomRes> {
        KLog.info(HummerNetApi.TAG, "leaveRoom: chatRoom=$chatRoom")
        DisposableUtils.dispose(visitorNoticeDisposable)
        currentRoom = null
        return if (chatRoom.getId() <= 0L) {
            Single.just(RoomRes(false, -100, "leaveRoom invalid param"))
        } else {
            Single.create(LeaveRoomSubscriber(chatRoom))
        }
    }

    fun setRoomProperty(
            propKey: ChatRoomInfo.BasicInfoType,
            propValue: String?
    ): Single<RoomRes> {
        KLog.info(
                HummerNetApi.TAG,
                "setRoomPropString: propKey:$propKey, propValue:$propValue, mChatRoom:$currentRoom"
        )
        return Single.create(SetRoomPropSubscriber(propKey, propValue))
    }

    fun getRoomProps(roomId: Long): Single<ChatRoomInfo> {
        return Single.create(GetRoomPropsSubscriber(roomId))
    }

    fun setUserRole(targetUid: Long, role: String): Single<RoomRes> {
        return Single.create(SetUserRoleSubscriber(targetUid, role))
    }

    fun cancelUserRole(targetUid: Long, role: String): Single<RoomRes> {
        return Single.create(CancelUserRoleSubscriber(targetUid, role))
    }

    /**
     * Acts on currentRoom only. The uid and time always go to the SDK; the reason is sent only
     * when non-empty.
     */
    fun kickUser(kickSetting: KickSetting): Single<RoomRes> {
        return Single.create(KickUserSubscriber(kickSetting))
    }

    /**
     * 获取指定角色用户的uid列表
     *
     * @param roomId  频道id
     * @param role  指定角色
     * @param online  是否以获取在线用户为目标(在线：true，离线：false)
     * @return  角色用户uid列表
     */
    fun fetchRoleUidList(
            roomId: Long,
            role: String,
            online: Boolean
    ): Observable<List<Long>> {
        // The subscriber's constructor takes role, online and roomId in a different order from
        // this method.
        return Observable.create(FetchRoleUidListSubscriber(role, online, roomId))
    }

    /**
     * Completes with true or false; an SDK failure comes out as false, not as an error. The same
     * holds for muteMember.
     */
    fun unmuteMember(roomId: Long, uid: Long, reason: String?): Observable<Boolean> {
        return Observable.create(UnmuteMemberSubscriber(roomId, uid, reason))
    }

    fun muteMember(roomId: Long, uid: Long, reason: String?): Observable<Boolean> {
        return Observable.create(MuteMemberSubscriber(roomId, uid, reason))
    }

    /**
     * 获取用户是否在某个房间已经被禁言了
     *
     * @param roomId 到哪个房间
     * @param uid 用户uid
     */
    fun isMutedMember(roomId: Long, uid: Long): Observable<Boolean> {
        // Unlike mute and unmute, an SDK failure here ends the Observable with an error.
        return Observable.create(IsMutedMemberSubscriber(roomId, uid))
    }

    private var visitorNoticeDisposable: Disposable? = null

    /**
     * 启动频道游客在线人数通知
     */
    fun subscribeVisitorOnlineNum(roomId: Long) {
        // Disposes any earlier stream first, so only one room's visitor notices update
        // memberCountSubject at a time.
        DisposableUtils.dispose(visitorNoticeDisposable)
        // Picks the production or test notice stream from the HTTP environment flag. It subscribes
        // on the io scheduler and delivers on the Android main thread, so VisitorCountConsumer
        // changes the shared count state on the main thread.
        visitorNoticeDisposable = ServiceManager.getService(VisitorRoomApi::class.java).let {
            if (Features.of(HttpEnvSetting::class.java).isProduction()) it.visitorOnlineNumNotice(roomId)
            else it.visitorOnlineNumNoticeTest(roomId)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        VisitorCountConsumer(roomId),
                        ErrorLogConsumer
                )
    }

    internal const val TAG = "HummerNetApi"

    private fun createChatRoomService(): ChatRoomService {
        return HMR.getService(ChatRoomService::class.java) as ChatRoomService
    }

    private fun createChatService(): ChatService {
        return HMR.getService(ChatService::class.java) as ChatService
    }

    /**
     * errorCode holds the SDK code only when the join fails with an SDK Error; challenge failures
     * leave it 0.
     */
    class JoinRoomFailException(message: String?, val errorCode: Int = 0) : Exception(message)

    class NeedPasswordException(message: String?) : Exception(message)
}
