/*
 * Describes a chat session owned by the logged-in user, capturing AuthService.loginUid and the
 * creation time at construction, with a title, unread count and member list.
 */
package com.brilano.book.im.hide.chat2

import tv.belreria.auth.service.AuthService

class ChatSession {
    val ownerUid: Long = AuthService.loginUid   // 会话所属用户，即当前登录用户
    var title: String = "" // 会话的标题
    val createTime: Long = System.currentTimeMillis()
    var unreadCount: Long = 0 // 会话未读消息数量

    // 会话成员列表
    val members = ArrayList<ChatSessionMember>()

    class ChatSessionMember{
        var nickname: String = "" // 会话的成员称呼
        var uid: Long = 0 // 用户id
    }
}
