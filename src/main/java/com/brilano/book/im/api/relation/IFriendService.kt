/*
 * Declares paged friend-list lookups, for the implied user or for a given uid, both answering
 * through IGetRelationList.
 */
package com.brilano.book.im.api.relation

import com.brilano.book.im.api.callback.IGetRelationList

interface IFriendService {
    fun getFriendList(startIndex: Int, endIndex: Int, callback: IGetRelationList)

    fun getFriendList(uid: Long, startIndex: Int, endIndex: Int, callback: IGetRelationList)

}
