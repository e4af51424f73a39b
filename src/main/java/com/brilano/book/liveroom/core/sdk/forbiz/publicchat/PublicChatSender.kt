/*
 * Sends public chat messages of a room as Rx observables and turns received ones back into chat
 * items. Each public send method picks a content text and an extra, then hands both to the private
 * send. That method serializes the extra with the shared Gson and reports the SDK's outcome as one
 * PublicChatResult. handleMessage reads the extra's "type" field to choose the class to parse and
 * the PublicChatApi builder to call.
 */
package com.brilano.book.liveroom.core.sdk.forbiz.publicchat

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.syroren.im.HMR
import com.syroren.im.model.chat.Message
import com.syroren.im.model.completion.Completion
import com.syroren.im.model.id.ChatRoom
import com.syroren.im.service.ChatService
import com.brilano.book.im.hide.chat2.RoomTextContent
import com.brilano.book.liveroom.core.sdk.forbiz.repo.PublicChatApi
import io.reactivex.Observable
import tv.athena.klog.api.KLog

/**
 * Public chat of a room over the chat-room SDK: a message's content is its text, its app extra the
 * JSON of an [ExtendMessage] (who sent it, and the picture or flower it carries). Received messages
 * are turned into chat items of [PublicChatApi].
 */
object PublicChatSender {
    private const val TAG = "PublicChatSender"
    /**
     * One Gson serves both sending and receiving; Gson instances are thread-safe, so concurrent
     * sends and incoming messages may share it.
     */
    private val gson = Gson()

    /**
     * Runs on the object's first access, so RoomTextContent is registered before the first send or
     * handleMessage.
     */
    init {
        RoomTextContent.register()
    }

    @JvmStatic
    fun sendText(roomId: Long, nickName: String, avatar: String, gender: Int, text: String): Observable<PublicChatResult> {
        // The text is the message content, which the receiving handleMessage shows, while the
        // extra carries the sender's nickname, avatar and gender.
        return send(roomId, text, ExtMsgText(nickName, avatar, gender))
    }

    @JvmStatic
    fun sendImage(roomId: Long, nickName: String, imageUrl: String): Observable<PublicChatResult> {
        // The content is only a fixed placeholder text; the picture itself travels as imageUrl in
        // the extra.
        return send(roomId, "[图片]", ExtMsgImage(nickName, imageUrl))
    }

    @JvmStatic
    fun sendFlower(flower: ExtMsgSendFlower): Observable<PublicChatResult> {
        // A flower has empty content: the flower object is itself the extra, and its roomId picks
        // the room.
        return send(flower.roomId, "", flower)
    }

    private fun send(roomId: Long, text: String, extra: ExtendMessage): Observable<PublicChatResult> {
        // create runs per subscription, so nothing is sent until someone subscribes, and each
        // subscription sends a new message.
        return Observable.create { emitter ->
            val message = Message(ChatRoom(roomId), RoomTextContent(text))
            // handleMessage on the receiving side reads this JSON's "type" field to pick the class
            // it parses into.
            message.appExtra = gson.toJson(extra)
            val completion = Completion()
                .onSuccess {
                    // Each send ends with exactly one result and a completion.
                    emitter.onNext(PublicChatResult(true, 0, null))
                    emitter.onComplete()
                }
                .onFailure {
                    KLog.info(TAG, "send ${extra.type} failed: $it")
                    // A failure never reaches onError. It emits a false result with the SDK's
                    // code, or -1 when the error is null, so subscribers must check success.
                    emitter.onNext(PublicChatResult(false, it?.code ?: -1, it?.desc))
                    emitter.onComplete()
                }
            // The send starts only after both callbacks are attached to the completion.
            HMR.getService(ChatService::class.java).send(message, completion)
        }
    }

    /** A message someone sent to the joined room becomes a chat item. */
    fun handleMessage(message: Message) {
        // Messages without an app extra are dropped silently.
        val extra = message.appExtra ?: return
        val api = PublicChatApi.PublicChatApiProvider.getInstance()
        // A message with no sender is shown as uid 0.
        val uid = message.sender?.id ?: 0L
        try {
            // The extra is parsed twice: first as a tree to read "type", then into the matching
            // class. A missing or unknown type falls to the else branch.
            when (JsonParser.parseString(extra).asJsonObject.get("type")?.asString) {
                ExtMsgType.SEND_TEXT.type -> {
                    val text = gson.fromJson(extra, ExtMsgText::class.java)
                    // The shown text comes from the message content, not the extra, which only
                    // supplies the profile.
                    api.appendMessage(api.buildSpeakMessageWithPortrait(uid, text.userPortrait, text.gender, text.nickName,
                        message.content.toString()))
                }
                ExtMsgType.SEND_IMAGE.type -> {
                    val image = gson.fromJson(extra, ExtMsgImage::class.java)
                    api.appendMessage(api.buildImageMessage(uid, image.nickName, image.imageUrl))
                }
                ExtMsgType.SEND_FLOWER.type -> {
                    val flower = gson.fromJson(extra, ExtMsgSendFlower::class.java)
                    // A flower row uses the uids and names inside the extra, not the message's
                    // sender uid.
                    api.appendMessage(api.buildFlowerMessage(flower.fromUid, flower.fromNickName, flower.toUid, flower.toNickName))
                }
                else -> KLog.info(TAG, "handleMessage: unknown extra $extra")
            }
        } catch (e: RuntimeException) {
            // Malformed JSON, or JSON that is not an object, throws a RuntimeException; such a
            // message is logged and dropped.
            KLog.error(TAG, "handleMessage: bad extra $extra", e)
        }
    }
}
