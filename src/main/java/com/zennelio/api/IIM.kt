/*
 * Declares the entry point to the messaging features, with one accessor per service area (chats,
 * social relations, blacklist, user info, reports) plus an init method. An implementation is bound
 * through the axis provider in IIM$$AxisBinder.
 */
package com.zennelio.api

import com.brilano.book.im.api.accuse.IAccusationService
import com.brilano.book.im.api.chat.IChatListService
import com.brilano.book.im.api.chat.IChatService
import com.brilano.book.im.api.relation.IBlackService
import com.brilano.book.im.api.relation.IFansService
import com.brilano.book.im.api.relation.IFellowService
import com.brilano.book.im.api.relation.IFriendService
import com.brilano.book.im.api.userinfo.IUserInfoService

interface IIM {
    fun chatService(): IChatService
    fun chatListService(): IChatListService
    fun fansService(): IFansService
    fun fellowService(): IFellowService
    fun friendService(): IFriendService

    /**
     * 黑名单
     */
    fun blackService(): IBlackService

    /**
     * 用户信息
     */
    fun userInfoService(): IUserInfoService

    fun accusationService(): IAccusationService

    /**
     * 初始化
     */
    fun init()
}
