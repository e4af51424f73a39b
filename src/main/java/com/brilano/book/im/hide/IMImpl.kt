/*
 * Implements the IIM entry point registered through ServiceRegister. init() sets up the HMR chat
 * SDK once, registers content codecs and a chat-store filter, then subscribes to login state and
 * to HMROpenManager. A LOGOUT or KICK_OUT state resets the chat list. Each open result logs in
 * IMNet and fetches the current user's info, and a true result also loads the chat list and
 * initializes the relation service objects. The remaining methods hand out singleton objects for
 * user info, accusation, fans, fellow, chat, chat list, friends and blacklist.
 */
package com.brilano.book.im.hide

import com.syroren.im.HMR
import com.syroren.im._internals.log.Log
import com.syroren.im.model.chat.Message
import com.syroren.im.model.id.AppSession
import com.syroren.im.model.id.User
import com.syroren.im.service.ChatStoreService
import com.zennelio.api.IIM
import com.brilano.book.appid.AppIdResolver
import com.brilano.book.im.api.accuse.IAccusationService
import com.brilano.book.im.api.chat.IChatListService
import com.brilano.book.im.api.chat.IChatService
import com.brilano.book.im.api.model.ChatListItem
import com.brilano.book.im.api.relation.IBlackService
import com.brilano.book.im.api.relation.IFansService
import com.brilano.book.im.api.relation.IFellowService
import com.brilano.book.im.api.relation.IFriendService
import com.brilano.book.im.api.userinfo.IUserInfoService
import com.brilano.book.im.hide.chat.ChatAccusationService
import com.brilano.book.im.hide.chat.ChatListService
import com.brilano.book.ui.personal.im.ImNotifier
import com.brilano.book.im.hide.chat.ChatService
import com.brilano.book.im.hide.chat2.MultPicTextContent
import com.brilano.book.im.hide.chat2.PlainContent
import com.brilano.book.im.hide.chat2.RoomTextContent
import com.brilano.book.im.hide.chat2.TextContent
import com.brilano.book.im.hide.net.IMNet
import com.brilano.book.im.hide.relation.BlackListManager
import com.brilano.book.im.hide.relation.FansServiceImpl
import com.brilano.book.im.hide.relation.FellowService
import com.brilano.book.im.hide.relation.FriendService
import com.brilano.book.im.hide.userinfo.UserInfoServiceImpl
import io.reactivex.functions.Consumer
import io.reactivex.observers.DisposableObserver
import tv.athena.annotation.ServiceRegister
import tv.athena.klog.api.KLog
import tv.athena.util.AppContext
import tv.im.HMROpenManager
import tv.belreria.auth.service.AuthService
import tv.belreria.auth.usecase.LoginStateUseCase

@ServiceRegister(serviceInterface = IIM::class)
class IMImpl : IIM {
    /**
     * Guards init() so setup runs only once; it is set only at the end, after both subscriptions
     * have been started.
     */
    private var initialized = false
    private val loginStateUseCase = LoginStateUseCase()

    /**
     * Synchronized so two concurrent callers cannot both see initialized as false and register
     * codecs, filters or listeners twice.
     */
    @Synchronized
    override fun init() {
        if (!initialized) {
            // Installed before HMR.init so any log calls the SDK makes during init already go
            // through HmrLogger.
            Log.setLogger(HmrLogger)

            val sid = AppIdResolver.appId()
            KLog.info(logTag, "sServiceAppId=$sid")
            HMR.init(AppContext.getContext(), sid, null)
            // Each content codec is registered exactly once here, because the initialized guard
            // stops a second init() from registering it again.
            TextContent.registerCodec()
            PlainContent.registerCodec()
            MultPicTextContent.register()
            RoomTextContent.register()
            // The chat store keeps only messages whose target is a User or an AppSession; see
            // MessageFilter.
            HMR.getService(ChatStoreService::class.java).setChatFilter(MessageFilter)
            ChatListService.addChatListChangeListener(ImNotifier.INSTANCE)

            // Every emitted login state is logged, and errors and completion are only logged; a
            // LOGOUT or KICK_OUT state clears the local chat list through onLoggedOut.
            loginStateUseCase.execute(object : DisposableObserver<LoginStateUseCase.LoginState>() {
                override fun onNext(t: LoginStateUseCase.LoginState) {
                    logLoginState(t)
                }

                fun logLoginState(t: LoginStateUseCase.LoginState?) {
                    KLog.info(logTag, "onNext uid=${t?.uid},sendState=${t?.state}")
                    if (t?.state == LoginStateUseCase.LoginStateType.LOGOUT || t?.state == LoginStateUseCase.LoginStateType.KICK_OUT) {
                        onLoggedOut()
                    }
                }

                override fun onError(t: Throwable?) {
                    KLog.info(logTag, "onError Throwable=${t?.message}")
                }

                override fun onComplete() {
                    KLog.debug(logTag, "onComplete")
                }
            }, null)

            // IMNet.login and the user info fetch run for every emitted result, even when opened
            // is false; only a true result loads the chat list and prefetches services, and an
            // error is only logged.
            HMROpenManager.openForCurrentUser().subscribe(Consumer { opened ->
                IMNet.login()
                UserInfoServiceImpl.getUserInfo(AuthService.loginUid)
                KLog.info(logTag, "HMROpenManager: open result:$opened, uid:${AuthService.loginUid}")
                if (opened) {
                    // Both callbacks only log, so the returned chat list data is not used here.
                    ChatListService.getChatList(object : IChatListService.onChatList {
                        override fun success(data: List<ChatListItem>) {
                            KLog.info(logTag, "getChatList success")
                        }

                        override fun fail(code: Int) {
                            KLog.info(logTag, "getChatList fail")
                        }
                    })
                    onHmrOpened()
                }
            }, Consumer<Throwable>() { t: Throwable ->
                KLog.info(logTag, "HMROpenManager: open exception: ", t)
            })
            // Set even if the open subscription later errors, so a later call to init() does not
            // try to open again.
            initialized = true
        }
    }

    /**
     * Maps HMR levels 2, 3, 4, 5 and 6 to KLog verbose, debug, info, warn and error under the tag
     * HMR; any other level value is dropped without output.
     */
    object HmrLogger : Log.Logger {
        override fun log(level: Int, msg: String) {
            when (level) {
                2 -> KLog.verbose("HMR", msg)
                3 -> KLog.debug("HMR", msg)
                4 -> KLog.info("HMR", msg)
                5 -> KLog.warn("HMR", msg)
                6 -> KLog.error("HMR", msg)
            }
        }
    }

    /**
     * Accepts a message into the chat store only if its target is a User or an AppSession; any
     * other target type is rejected.
     */
    object MessageFilter : ChatStoreService.Filter {
        override fun shouldAcceptMessage(message: Message): Boolean {
            return message.target is User ||
                    message.target is AppSession
        }
    }

    // 本地清除数据
    private fun onLoggedOut() {
        clearChatList()
    }

    // 预先建立好数据
    private fun onHmrOpened() {
        prefetchServices()
    }

    private fun clearChatList() {
        ChatListService.reset()
    }


    /**
     * Referencing each Kotlin object forces its class to initialize, so the fans, fellow, friend
     * and blacklist singletons are built here rather than on first use.
     */
    private fun prefetchServices() {
        // 预先初始化粉丝、关注、好友、黑名单服务
        val f = FansServiceImpl
        val ff = FellowService
        val fff = FriendService
        val b = BlackListManager
    }


    companion object {
        val logTag = "IMImp"

    }

    /**
     * Each accessor returns a Kotlin object, so every caller gets the same shared instance.
     */
    override fun userInfoService(): IUserInfoService {
        return UserInfoServiceImpl
    }


    override fun accusationService(): IAccusationService {
        return ChatAccusationService
    }

    override fun fansService(): IFansService {
        return FansServiceImpl
    }

    override fun fellowService(): IFellowService {
        return FellowService
    }

    override fun chatService(): IChatService {
        return ChatService
    }

    override fun chatListService(): IChatListService {
        return ChatListService
    }

    override fun friendService(): IFriendService {
        return FriendService
    }

    override fun blackService(): IBlackService {
        return BlackListManager
    }
}
