/*
 * Converts an IM SDK Message into the app's ChatMessageImpl. parse delegates to buildChatMessage.
 * That method first picks the message type from the content class, then maps the delivery state
 * through toSendState and copies ids and timestamp. Next it fills sender profile data from
 * UserInfoServiceImpl and finally sets the content text by type. Official notifications take name,
 * icon and display fields from their content instead of the user cache. isSend is decided against
 * AuthService.loginUid at parse time, so the result depends on who is logged in then.
 */
package com.brilano.book.im.hide.chat

import com.syroren.im.model.chat.Message
import com.syroren.im.model.chat.contents.Text
import com.syroren.im.model.chat.states.Archived
import com.syroren.im.model.chat.states.Failed
import com.syroren.im.model.id.AppSession
import com.brilano.book.im.api.code.ChatMessageType
import com.brilano.book.im.api.code.SendState
import com.brilano.book.im.hide.chat2.ChatMessageImpl
import com.brilano.book.im.hide.chat2.MultPicTextContent
import com.brilano.book.im.hide.chat2.PlainContent
import com.brilano.book.im.hide.chat2.TextContent
import com.brilano.book.im.hide.userinfo.UserInfoServiceImpl
import tv.athena.klog.api.KLog
import tv.belreria.auth.service.AuthService

object ChatMessageParser {
    private const val LOG_TAG = "ChatMessageParser"

    /**
     * 状态转换
     */
    fun toSendState(state: Message.State): SendState {
        // Archived maps to done and Failed is refined by its error code; every other state is
        // reported as still sending.
        return if (state is Archived) {
            SendState.done
        } else if (state is Failed) {
            // Only codes 3001 and 20100 get their own states; any other failure code falls through
            // to fail.
            return when (state.error.code) {
                3001 -> {
                    // 黑名单，无法发送
                    SendState.blockMe
                }
                20100 -> {
                    // 涉险
                    SendState.weifa
                }
                else -> {
                    SendState.fail
                }
            }
        } else {
            SendState.sending
        }
    }

    /**
     * 消息转换
     */
    private fun resolveMessageType(message: Message): ChatMessageType {
        // Content classes not listed map to unknow, which later leaves content unset because the
        // when below has no branch for it.
        return when (message.content) {
            is TextContent -> ChatMessageType.fellowEachOther
            is PlainContent -> ChatMessageType.fellowMe
            is MultPicTextContent -> ChatMessageType.officialNotication
            is Text -> ChatMessageType.text
            else -> {
                ChatMessageType.unknow
            }
        }
    }

    fun parse(message: Message): ChatMessageImpl {
        return buildChatMessage(message)
    }

    private fun buildChatMessage(message: Message): ChatMessageImpl {
        val msg = ChatMessageImpl()

        KLog.info(LOG_TAG, "parseNormalMessage")
        msg.messageType = resolveMessageType(message)
        msg.sendState = toSendState(message.state)
        msg.uuid = message.uuid
        msg.sender = message.sender.id
        msg.receiver = message.receiver.id
        msg.timestamp = message.timestamp
        // isSend is true only when the sender id equals the logged-in uid; official notifications
        // force it back to false further down.
        msg.isSend = msg.sender == AuthService.loginUid

        // Official notifications skip the user-cache lookup here because their name and icon are
        // set from the content below.
        if (msg.messageType != ChatMessageType.officialNotication) {
            msg.iconUrl = UserInfoServiceImpl.getUserInfo(msg.sender)?.iconUrl ?: ""
            msg.name = UserInfoServiceImpl.getUserInfo(msg.sender)?.name ?: ""
        }

        // sex is looked up for every type and falls back to 2 when getUserInfo returns null.
        msg.sex = UserInfoServiceImpl.getUserInfo(msg.sender)?.sex ?: 2

        // fromAppType is copied only when the sender is an AppSession with a non-empty type;
        // otherwise the field keeps ChatMessageImpl's own value.
        message.sender.let {
            it as? AppSession
        }?.let {
            val fromAppType = it.type
            if (fromAppType.isNotEmpty()) {
                msg.fromAppType = fromAppType
            }
        }

        message.receiver.let {
            it as? AppSession
        }?.let {
            // The local is named fromAppType, but it holds the receiver's type and goes to
            // toAppType.
            val fromAppType = it.type
            if (fromAppType.isNotEmpty()) {
                msg.toAppType = fromAppType
            }
        }

        when (msg.messageType) {
            ChatMessageType.text -> {
                // The cast holds because resolveMessageType chooses text only when the content is
                // Text.
                msg.content = (message.content as Text).text
            }
            ChatMessageType.fellowMe -> {
                // The follower sees a fixed confirmation; the followed user sees the sender's
                // cached name, or the raw sender id when none is cached.
                if (msg.isSend) {
                    msg.content = "你已成功关注对方，可以开始聊天了"
                } else {
                    msg.content =
                        "${UserInfoServiceImpl.getUserInfo(message.sender.id)?.name ?: message.sender.id}已经关注了你哦！互相关注即可成为好友。"
                }
            }
            ChatMessageType.fellowEachOther -> {
                msg.content = "你们已经成为好友了"
            }
            ChatMessageType.officialNotication -> {
                val notication = message.content

                // This check repeats resolveMessageType's test and smart-casts the content so its
                // fields can be read.
                if (notication is MultPicTextContent) {
                    KLog.info(LOG_TAG, "parseNormalMessage  officialNotication notication= $notication")
                    msg.picUrl = notication.imageUrl
                    msg.content = notication.text
                    msg.link = notication.jumpLink
                    msg.linkType = notication.jumpType
                    msg.name = notication.nickName
                    msg.iconUrl = notication.icon
                    // Set to false so notifications always show as received, even when the sender
                    // id matches the logged-in uid.
                    msg.isSend = false
                    msg.title = notication.title
                    KLog.info(
                        LOG_TAG,
                        "this.picUrl = ${msg.picUrl} name = ${msg.name}"
                    )
                }
            }
            else -> {
            }
        }

        KLog.debug(LOG_TAG, "parseMessage ${msg.logStr}")

        return msg
    }
}
