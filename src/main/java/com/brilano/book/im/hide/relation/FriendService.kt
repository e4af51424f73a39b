/*
 * Fetches pages of a user's friend list, biz id 2002, through IMNet.relationGet and passes the
 * result unchanged to the caller; the overload without a uid uses AuthService.loginUid. Unlike
 * FellowService it keeps no local state.
 */
package com.brilano.book.im.hide.relation

import com.brilano.book.im.api.callback.IGetRelationList
import com.brilano.book.im.api.model.RelationUser
import com.brilano.book.im.api.relation.IFriendService
import com.brilano.book.im.hide.net.IMNet
import tv.belreria.auth.service.AuthService

internal object FriendService : IFriendService {

    override fun getFriendList(uid: Long, startIndex: Int, endIndex: Int, callback: IGetRelationList) {
        val url = IMNet.baseUrl + "audio/follow/friendlist?nUserId=${uid}&nBizId=2002&nStart=$startIndex&nEnd=$endIndex"
        IMNet.relationGet(url, FriendListCallback(callback))
    }

    override fun getFriendList(startIndex: Int, endIndex: Int, callback: IGetRelationList) {
        getFriendList(AuthService.loginUid, startIndex, endIndex, callback)
    }

    /**
     * Pure pass-through of success and failure; it holds no state of its own.
     */
    private class FriendListCallback(private val callback: IGetRelationList): IGetRelationList {
        override fun success(list: List<RelationUser>) {
            callback.success(list)
        }

        override fun fail(code: Int) {
            callback.fail(code)
        }
    }
}
