/*
 * Keeps one open IM conversation at a time on top of the HMR SDK and exposes it through
 * IChatService. startChat resolves or creates a Chat for a User or AppSession target, then
 * registers this object as the SDK's message listener. Incoming and outgoing SDK messages that
 * match the target are parsed into ChatMessageImpl, stored in the shared messages list next to the
 * raw Message, and passed to the registered listeners. History paging, deletion, resending and
 * reporting all find entries in that list by uuid. All of this state lives in the singleton, so
 * startChat must run before sending or fetching, and closeChat or the next startChat wipes it.
 */
package com.brilano.book.im.hide.chat

import android.app.Activity
import android.graphics.Bitmap
import com.syroren.im.Error
import com.syroren.im.HMR
import com.syroren.im.model.Chat
import com.syroren.im.model.chat.Message
import com.syroren.im.model.chat.PushContent
import com.syroren.im.model.chat.contents.Text
import com.syroren.im.model.chat.store.FetchingClauses
import com.syroren.im.model.chat.store.RemovingClauses
import com.syroren.im.model.id.AppSession
import com.syroren.im.model.id.Identifiable
import com.syroren.im.model.id.User
import com.syroren.im.service.ChatStoreService
import com.brilano.book.env.LaunchRecord
import com.brilano.book.im.api.callback.ICallback
import com.brilano.book.im.api.chat.IChatService
import com.brilano.book.im.api.code.ChatConstants
import com.brilano.book.im.api.code.ChatMessageType
import com.brilano.book.im.api.code.SendState
import com.brilano.book.im.api.model.IChatMessage
import com.brilano.book.im.api.model.UserInfo
import com.brilano.book.im.api.userinfo.IUserInfoService
import com.brilano.book.im.hide.bs2.BS2Helper
import com.brilano.book.im.hide.chat2.ChatMessageImpl
import com.brilano.book.im.hide.chat2.ChatSession
import com.brilano.book.im.hide.chat2.MultPicTextContent
import com.brilano.book.im.hide.net.IMNet
import com.brilano.book.im.hide.userinfo.UserInfoServiceImpl
import com.brilano.book.utils.MainThreadRunner
import org.json.JSONObject
import tv.athena.klog.api.KLog
import tv.athena.util.StorageUtils
import tv.belreria.auth.service.AuthService
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import kotlin.math.min

object ChatService : com.syroren.im.service.ChatService.MessageListener, IChatService {
    private var TAG = "ChatService"
    /**
     * Received and sent entries are appended at the end, and paged history is inserted at the
     * front by FetchMessagesCallback; lookups scan the list linearly by uuid.
     */
    private var messages = ArrayList<MessageEntry>() // allMessage
    private val stateListeners = HashSet<IChatMessage.OnStateChanged>()
    /**
     * Filled in beforeSendingMessage, keyed by message uuid, holding each outgoing SDK message
     * together with the state listener attached to it.
     */
    private val pendingStateListeners = ConcurrentHashMap<String, ChatListService.MessageStateHolder>()
    private val messageListeners = HashSet<IChatService.onMsgArrived>()
    private val closeChatListeners = HashSet<OnCloseChat>()
    private val removeMessageListeners = HashSet<OnRemoveMessage>()
    /**
     * Set by realStartChat from the store or later by StartChatCallback; null until a chat is
     * started and again after clearSession.
     */
    private var conversation: Chat? = null
    /**
     * The peer of the open chat; beforeReceivingMessage compares incoming sender or receiver ids
     * against its id.
     */
    private var conversationTarget: Identifiable? = null
    /**
     * Only messages still in the list can be resent, and the same SDK Message object is sent
     * again; an unknown uuid does nothing.
     */
    override fun reSend(uuid: String) {
        findMessage(uuid)?.let {
            sendToServer(it.hmrMessage)
        }
    }

    /**
     * Returns the first entry whose uuid matches, or null when none does.
     */
    private fun findMessage(uuid: String): MessageEntry? {
        return messages.filter { it.uuid == uuid }.firstOrNull()
    }

    /**
     * Also drops messageListeners, so the UI has to add its listener again after each startChat;
     * closeChatListeners and removeMessageListeners are kept.
     */
    private fun clearSession() {
        messages.clear()
        conversationTarget = null
        conversation = null
        messageListeners.clear()
        HMR.getService(com.syroren.im.service.ChatService::class.java).removeMessageListener(null,ChatService)
    }
    /**
     * True only for user-to-user messages addressed to the logged-in user, so a message this user
     * sent returns false.
     */
    private fun isPrivateChat(message: Message):Boolean{
        if (message.sender is User && message.receiver is User ) {
            // the current user is the receiver
            if (message.receiver.id == AuthService.loginUid) {
                return true
            }
        }
        return false
    }

    /**
     * Decided only by content type: any MultPicTextContent counts as an official notice, whoever
     * sent it.
     */
    private fun isOfficialNotice(message: Message):Boolean{
        if (message.content is MultPicTextContent) {
            return true
        }
        return false
    }

    override fun beforeReceivingMessage(message: Message) {
        var privateChat = isPrivateChat(message)
        var imOfficialNotication = isOfficialNotice(message)
        KLog.debug(TAG, "beforeReceivingMessage privateChat = $privateChat imOfficialNotication= $imOfficialNotication")

        // Messages that are neither private nor notices are left to other listeners and never
        // stored here.
        if (!privateChat && !imOfficialNotication) {
            return
        }
        val localMessage = ChatMessageParser.parse(message)
        KLog.debug(TAG, "beforeReceivingMessage localMessage= $localMessage    mSenderUser.uid= ${conversationTarget?.id}")


        // A message that is both private and a notice must pass both this sender check and the
        // receiver check below.
        if(privateChat){
                if (localMessage.sender != conversationTarget?.id) {
                    return
                }
        }
        if(imOfficialNotication){
            var receiver= localMessage.receiver
            if (receiver != conversationTarget?.id) {
                return
            }
        }
        // The entry is stored before listeners run, so a listener can already find it by uuid.
        messages.add(MessageEntry(message.uuid, localMessage, message))
        messageListeners.forEach {
            it.onMsgArrived(localMessage)
        }

    }

    override fun afterReceivingMessage(message: Message) {
    }

    /**
     * Only user-to-user messages whose sender is the logged-in user are tracked; the receiver is
     * not compared with conversationTarget.
     */
    override fun beforeSendingMessage(message: Message) {
        if (message.sender is User && message.receiver is User) {
            if (message.sender.id == AuthService.loginUid) {
                val localMessage = ChatMessageParser.parse(message).apply {
                    timestamp = LaunchRecord.getCurrentTimeMillis()
                }
                // A resend passes through here again with the same uuid, so the duplicate check
                // keeps one entry while a fresh state listener is still attached and listeners are
                // notified again.
                if (findMessage(message.uuid) == null) {
                    messages.add(MessageEntry(message.uuid, localMessage, message))
                }
                val stateListener = MessageStateListener(localMessage)
                pendingStateListeners[message.uuid] =
                    ChatListService.MessageStateHolder(message, stateListener)
                HMR.getService(com.syroren.im.service.ChatService::class.java).addStateListener(message, stateListener)
                messageListeners.forEach {
                    it.onMsgArrived(localMessage)
                }
            }
        }
    }


   override fun addMessageListener(listener: IChatService.onMsgArrived){
        messageListeners.add(listener)
   }

    fun addCloseChatListener(listener: OnCloseChat){
        closeChatListeners.add(listener)
    }

    fun addRemoveMessageListener(listener: OnRemoveMessage){
        removeMessageListeners.add(listener)
    }

    interface OnCloseChat {
        fun close(uid: Long)
    }

    /**
     * Listeners are told before clearSession, while conversation and the message list still exist.
     */
    override fun closeChat(uid: Long) {
        closeChatListeners.forEach {
            it.close(uid)
        }
        clearSession()
    }

    /**
     * Maps each SDK state to a SendState, stamps the local message with wall-clock time and
     * notifies that message's own listeners; once the state is done those listeners are removed,
     * so later updates reach no one.
     */
    private class MessageStateListener(private val localMessage: ChatMessageImpl) :
        com.syroren.im.service.ChatService.StateListener {
        override fun onUpdateMessageState(message: Message, state: Message.State) {
            localMessage.sendState = ChatMessageParser.toSendState(state)
            localMessage.timestamp =System.currentTimeMillis()

            localMessage.stateListeners.forEach {
                KLog.info(TAG, "listener:${it} localMessageObject:${localMessage} content:${message.content} onChangeState ${localMessage.sendState}")
                it.change(localMessage.sendState)
            }
            if (localMessage.sendState==SendState.done) {
                localMessage.stateListeners.clear()
            }

        }
    }

    /**
     * Only logs; the UI learns the outcome through MessageStateListener, not through this
     * completion.
     */
    private class SendMessageCallback : HMR.Completion {
        override fun onSuccess() {
            KLog.info(TAG, "send success")
        }

        override fun onFailed(err: Error?) {
            KLog.info(TAG, "send fail code = ${err?.code} des = ${err?.desc}}")
        }
    }

    private fun sendToServer(message: Message){
        HMR.getService(com.syroren.im.service.ChatService::class.java).send(message, SendMessageCallback())
    }

    /**
     * The user-info request comes first so that its callback can attach pushContent to the same
     * Message object that is then sent.
     */
    override fun sendMessage(msg: String){
        val text = Message(conversationTarget, Text(msg))
        UserInfoServiceImpl.getUserInfo(
            AuthService.loginUid,
            PushContentCallback(text, msg)
        )
        sendToServer(text)
    }

    /**
     * Links a uuid to its parsed message and the raw SDK message; the raw one is needed for
     * resending, deleting and anchoring history fetches.
     */
    class MessageEntry(
        val uuid: String,
        val localMessage: ChatMessageImpl,
        val hmrMessage: Message
    )

    /**
     * Builds the push shown to the receiver. For loginUid 42 the action holds the jump prefix
     * followed by the JSON {"cmdtype":"ImPersonalChat","params":{"uid":42}}, which points back at
     * the sender's chat. The title is the sender's name plus a fixed suffix. If the lookup fails,
     * the message carries no push content.
     */
    private class PushContentCallback(private val message: Message, private val content: String) :
        IUserInfoService.onGetUserInfo {
        override fun success(info: UserInfo) {
            val up = JSONObject()
            up.put("uid", AuthService.loginUid)
            val cmdJson = JSONObject()
            cmdJson.put("cmdtype", "ImPersonalChat")
            cmdJson.put("params", up)
            val actionJson = JSONObject()
            actionJson.put("action", "brilano://jump/$cmdJson")
            val title = info.name + " 发送1条消息"
            message.pushContent =
                PushContent(title, content, actionJson.toString().toByteArray(), info.iconUrl)
        }

        override fun fail() {
        }
    }

    /**
     * Deletion runs in two steps: remove the message from the store, then updateChat. The local
     * list and the remove listeners change only after both succeed, and a failure at either step
     * reports typeText.
     */
    private class RemoveMessageCallback(
        private val entry: MessageEntry,
        private val chat: Chat,
        private val uuid: String,
        private val callback: ICallback?
    ) : HMR.Completion {
        override fun onSuccess() {
            HMR.getService(ChatStoreService::class.java).updateChat(chat, object :
                HMR.Completion {
                override fun onSuccess() {
                    messages.remove(entry)
                    removeMessageListeners.forEach {
                        // Listeners receive the current target id, or 0 when no chat is open.
                        it.removeMessage(conversationTarget?.id ?: 0)
                    }
                    callback?.success()
                }

                override fun onFailed(err: Error?) {
                    callback?.fail(ChatConstants.typeText)
                }
            })
        }

        override fun onFailed(err: Error?) {
            callback?.fail(ChatConstants.typeText)
        }
    }

    /**
     * With no open conversation or an unknown uuid nothing is sent, and the callback is never
     * called.
     */
    override fun removeMessage(uuid: String, callBack: ICallback?) {
        conversation?.let { chat ->
            findMessage(uuid)?.let { entry ->
                HMR.getService(ChatStoreService::class.java)
                    .removeMessages(
                        chat,
                        RemovingClauses().setOne(entry.hmrMessage),
                        RemoveMessageCallback(entry, chat, uuid, callBack)
                    )

            }
        }
    }

    interface OnRemoveMessage {
        fun removeMessage(uid: Long)
    }

    /**
     * Runs after the screenshot is saved. It uploads the file, builds a ChatSession with the
     * target id in unreadCount and the upload URL in title, adds nearby messages as members, and
     * submits it through IMNet.accusation.
     */
    class AccusationUploadCallback(
        private val file: File,
        private val uuid: String,
        private val callback: ICallback
    ) : ICallback {
        override fun success() {
            BS2Helper.uploadFile(file, object : BS2Helper.UploadCallback {
                override fun success(url: String) {
                    val session = ChatSession()
                    session.unreadCount = conversationTarget?.id ?: 0L
                    session.title = url
                    // attach the messages around the reported one, or the latest ones
                    findMessage(uuid)?.also {
                        val index = messages.indexOf(it)
                        // Window of up to 15 messages on each side of the reported one; with 40
                        // messages and index 20 this adds 5..20, then 21..35.
                        val start = max(index - 15, 0)
                        if (start <= index) {
                            (start..index).forEach {
                                addSessionMember(session, it)
                            }
                        }
                        val end = min(messages.size, index + 15)
                        if (index <= end) {
                            (index + 1..end).forEach {
                                addSessionMember(session, it)
                            }
                        }
                    } ?: run {
                        // When the uuid is not in the list, the window is the last 29 indexes up
                        // to messages.size. With 40 messages that is 11..40, and index 40 lands in
                        // addSessionMember's catch, where it is logged.
                        val start = max(messages.size - 29, 0)
                        val end = messages.size
                        if (start <= end) {
                            (start..end).forEach {
                                addSessionMember(session, it)
                            }
                        }
                    }
                    IMNet.accusation(session, object : ICallback {
                        override fun success() {
                            callback.success()
                        }

                        override fun fail(code: Int) {
                            callback.fail(ChatConstants.typeText)
                        }
                    })
                }

                override fun fail(code: Int) {
                    callback.fail(ChatConstants.typeText)
                }
            })
        }

        /**
         * The failure is posted to the main thread, whereas the upload and report results are
         * passed on from whatever thread delivers them.
         */
        override fun fail(code: Int) {
            MainThreadRunner.runOnMainThread {
                callback.fail(code)
            }
        }

        /**
         * Each member carries the message content in nickname and its timestamp in uid. Any error,
         * including an index outside the list, is caught and logged so one bad index does not stop
         * the report.
         */
        private fun addSessionMember(session: ChatSession, index: Int) {
            try {
                val entry = messages[index]
                if (entry != null) {
                    val sessionMember = ChatSession.ChatSessionMember()
                    sessionMember.nickname = entry.localMessage.content
                    sessionMember.uid = entry.localMessage.timestamp
                    session.members.add(sessionMember)
                }
            } catch (e: Throwable) {
                KLog.warn(TAG, e.message ?: "")
            }

        }
    }

    /**
     * The screenshot goes to a random UUID-named PNG in a screenshot folder under the app storage
     * dir, and the folder is created if missing.
     */
    override fun accusation(uuid: String, activity: Activity, callBack: ICallback) {
        val path = StorageUtils.getStorageDir(activity).path + File.separator + "screenshot" + File.separator + UUID.randomUUID().toString() + ".png"
        val file = File(path)
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        saveScreenshot(file, activity, AccusationUploadCallback(file, uuid, callBack))
    }

    /**
     * Captures the window's decor view from its drawing cache, copies it into a new bitmap and
     * writes it as PNG on the calling thread. A successful write triggers the upload chain, and an
     * exception reports typeText.
     */
    private fun saveScreenshot(file: File, activity: Activity, callback: ICallback) {
        val window = activity.window
        val view = window.decorView
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache()
        val bitmap = Bitmap.createBitmap(view.drawingCache)
        if (bitmap != null) {
            try {
                FileOutputStream(file).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    out.flush()
                }
                KLog.debug(TAG, "存储完成")
                callback.success()
            } catch (e: Exception) {
                KLog.debug(TAG, "存储失败 ${e.message}")
                callback.fail(ChatConstants.typeText)
            }

        }
    }

    /**
     * The page size is messageCount. When the uuid is known, the fetch is anchored before that
     * message; otherwise no anchor is set. With no open conversation the callback is never called.
     */
    override fun getMoreMsg(uuid: String, messageCount: Int, callback: IChatService.onGetChatList) {
        var clauses = FetchingClauses().setLimit(messageCount)
        findMessage(uuid)?.also {
            clauses.setBeforeMessage(it.hmrMessage)
        }
        KLog.debug(TAG, "getMoreMsg mConversation == $conversation")
        conversation?.also { chat ->
            HMR.getService(ChatStoreService::class.java)
                .fetchMessages(chat, clauses, FetchMessagesCallback(chat, clauses, callback))
        }
    }

    /**
     * Converts every non-null fetched message and inserts each at index 0 of the shared list, so a
     * page [a, b] leaves the list starting b, a, while the callback receives it as a, b.
     */
    private class FetchMessagesCallback(
        private val chat: Chat,
        private val clauses: FetchingClauses,
        private val callback: IChatService.onGetChatList
    ) : HMR.CompletionArg<List<Message>> {
        override fun onSuccess(arg: List<Message>?) {

            val target = chat.target
            KLog.debug(TAG, "fetchMessages target id = " + target.id + "  isAppsession = " + (target is AppSession))


            val messages = arg
            KLog.info(TAG, "fetchMessages success messages.size= " + messages?.size)
            if ((target is AppSession)) {
                KLog.debug(TAG, "fetchMessages type= ${target.type}")
            }
            val convertedChatMessage = ArrayList<IChatMessage>()
            messages?.filterNotNull()?.forEach {
                val localMessageObject = ChatMessageImpl()
                if (it is Message) {
                    val localMessage = ChatMessageParser.parse(it)
                    convertedChatMessage.add(localMessage)
                    // Qualified with ChatService because the local val messages shadows the shared
                    // list.
                    ChatService.messages.add(0, MessageEntry(it.uuid, localMessage, it))


                } else {
                    localMessageObject.messageType = ChatMessageType.unknow
                    ChatService.messages.add(0, MessageEntry(localMessageObject.toString(), localMessageObject, it))
                    convertedChatMessage.add(localMessageObject)
                }
            }
            callback.success(convertedChatMessage)

        }

        override fun onFailed(err: Error?) {
            KLog.info(TAG, "fetchMessages fail")
            callback.fail(ChatConstants.typeText)
        }
    }

    /**
     * Used when the store has no chat yet: it stores the created chat, registers as message
     * listener, then reports the uid.
     */
    private class StartChatCallback(private val callback: IChatService.onStartChat?, private val uid: Long) :
        HMR.CompletionArg<Chat> {
        override fun onSuccess(arg: Chat?) {
            conversation = arg
            HMR.getService(com.syroren.im.service.ChatService::class.java).addMessageListener(null,ChatService)
            callback?.success(uid)
        }

        override fun onFailed(err: Error?) {
            callback?.fail(ChatConstants.typeText)
        }
    }

    /**
     * Clears the previous session first, then targets AppSession(appType, uid) for notices or
     * User(uid) otherwise. An existing chat is used at once, while a missing one is created
     * asynchronously. The listener is registered on both paths.
     */
    private fun realStartChat(uid: Long, chat: IChatService.onStartChat? , isOfficialNotice:Boolean ,appType:String) {
        clearSession()
        conversationTarget = if (isOfficialNotice) {
            AppSession(appType, uid)
        } else {
            User(uid)
        }
        if (conversationTarget != null) {
            conversation =
                HMR.getService(ChatStoreService::class.java).getChat(conversationTarget!!)
            KLog.debug(TAG, "realStartChat mConversation == null is ${conversation == null}")
            if (conversation == null) {
                HMR.getService(ChatStoreService::class.java).createChat(
                    conversationTarget!!,
                    StartChatCallback(chat, uid)
                )
            } else {
                HMR.getService(com.syroren.im.service.ChatService::class.java).addMessageListener(null,this)
                chat?.success(uid)
            }
        }
    }

    /**
     * The user info only gates the start and is not used; appType is empty because this path
     * serves private chats, and a failed lookup reports fellowMeType.
     */
    private class UserInfoStartChatCallback(
        private val uid: Long,
        private val callback: IChatService.onStartChat?,
        private val isOfficialNotice: Boolean
    ) : IUserInfoService.onGetUserInfo {
        override fun success(info: UserInfo) {
            realStartChat(uid, callback ,isOfficialNotice ,"")
        }

        override fun fail() {
            callback?.fail(ChatConstants.fellowMeType)
        }
    }


    /**
     * Official notices skip the user lookup and start the chat directly.
     */
    override fun startChat(uid: Long, callback: IChatService.onStartChat? , isOfficialNotication:Boolean,appType:String) {
        if( isOfficialNotication ){
            realStartChat(uid, callback ,isOfficialNotication,appType)
        }else{
            UserInfoServiceImpl.getUserInfo(
                uid,
                UserInfoStartChatCallback(uid, callback,isOfficialNotication)
            )
        }

    }


    override fun afterSendingMessage(message: Message) {
    }


}
