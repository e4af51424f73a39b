/*
 * Fetches a page of a user's fans over HTTP through IMNet. The result goes to the caller's
 * IGetRelationList through a thin wrapper callback.
 */
package com.brilano.book.im.hide.relation

import com.brilano.book.im.api.callback.IGetRelationList
import com.brilano.book.im.api.model.RelationUser
import com.brilano.book.im.api.relation.IFansService
import com.brilano.book.im.hide.net.IMNet

object FansServiceImpl : IFansService {
    override fun getFansList(uid: Long, startIndex: Int, endIndex: Int, callback: IGetRelationList) {
        // startIndex and endIndex go into nStart and nEnd exactly as given; the path and nBizId
        // are fixed.
        val urlFollowList = "${IMNet.baseUrl}audio/follow/fanslist?nUserId=${uid}&nBizId=2001&nStart=${startIndex}&nEnd=${endIndex}"
        IMNet.relationGet(urlFollowList, FansListCallback(callback))
    }

    /**
     * Forwards success lists and failure codes unchanged to the wrapped callback.
     */
    class FansListCallback(private val userCallback: IGetRelationList) : IGetRelationList {
        override fun success(list: List<RelationUser>) {
            userCallback.success(list)
        }

        override fun fail(code: Int) {
            userCallback.fail(code)
        }

    }
}
