/*
 * Requests follow lists and sends follow or unfollow reports through IMNet, and keeps the
 * signed-in account's followed users in fellows, which isFellow scans. The cache is replaced by a
 * load of entries 0 to 1000 at init and on each reopen, by getFellowList results for the signed-in
 * uid, and is changed one entry at a time after a successful follow or unfollow. Operation code 1
 * means follow and 2 unfollow, both in the request body and in how FellowCallback updates the
 * cache.
 */
package com.brilano.book.im.hide.relation

import com.brilano.book.im.api.callback.ICallback
import com.brilano.book.im.api.callback.IGetRelationList
import com.brilano.book.im.api.code.ChatConstants
import com.brilano.book.im.api.model.RelationUser
import com.brilano.book.im.api.relation.IFellowService
import com.brilano.book.im.hide.net.IMNet
import java.util.concurrent.ConcurrentLinkedQueue
import okhttp3.FormBody
import org.json.JSONObject
import tv.belreria.auth.service.AuthService
import tv.im.HMROpenManager
import tv.im.HRMDoReopenListener

/**
 * Keeps a local cache of users the signed-in account follows, so isFellow answers without a
 * request. The cache is first filled when this object is first used, and again when the IM
 * reopens for another account.
 */
internal object FellowService : IFellowService, HRMDoReopenListener {

    /**
     * ConcurrentLinkedQueue lets isFellow iterate while callbacks clear or add entries; iteration
     * never throws on concurrent change but may miss entries changed during it.
     */
    private val fellows = ConcurrentLinkedQueue<RelationUser>()

    init {
        loadFellows()
        HMROpenManager.addDoReopenListener(this)
    }

    /**
     * Reloads using AuthService.loginUid at the time of the call; the uid passed in is not used.
     */
    override fun onSuccess(uid: Long) = loadFellows()

    override fun getFellowList(uid: Long, startIndex: Int, endIndex: Int, callback: IGetRelationList) {
        val url = IMNet.baseUrl +"audio/follow/followlist?nUserId=${uid}&nBizId=2001&nStart=$startIndex&nEnd=$endIndex"
        IMNet.relationGet(url, FellowListCallback(uid, callback))
    }

    private class FellowListCallback(private val uid: Long, private val callback: IGetRelationList): IGetRelationList {
        override fun success(list: List<RelationUser>) {
            // Only a list for the signed-in user replaces the cache, and only with that page, so a
            // page requested from startIndex 20 leaves just those entries; lists for other users
            // pass through untouched.
            if (uid == AuthService.loginUid) {
                fellows.clear()
                fellows.addAll(list.filter { it.isFellow
                })
            }
            callback.success(list)
        }

        override fun fail(code: Int) {
            callback.fail(code)
        }
    }

    private fun loadFellows() {
        val url = IMNet.baseUrl +"audio/follow/followlist?nUserId=${AuthService.loginUid}&nBizId=2001&nStart=0&nEnd=1000"
        IMNet.relationGet(url, InitCallback())
    }

    private class InitCallback: IGetRelationList  {
        override fun success(list: List<RelationUser>) {
            // Keeps every returned user without checking isFellow, unlike FellowListCallback; on
            // failure the cache stays as it was.
            fellows.clear()
            fellows.addAll(list)
        }

        override fun fail(code: Int)  {

        }
    }

    override fun isFellow(uid: Long): Boolean {
        // Linear scan over the cache; a uid not present returns false.
        for(u in fellows) {
            if (u.uid == uid) {
                return true
            }
        }
        return false
    }

    override fun fellow(uid: Long, callback: ICallback?) {
        updateRelation(1, uid, callback)
    }

    override fun unFellow(uid: Long, callback: ICallback?) {
        updateRelation(2, uid, callback)
    }

    private class FellowCallback(private val operation: Int, private val uid: Long, private val callback: ICallback?): ICallback {
        override fun success() {
            if (operation == 1) {
                // A RelationUser carrying only the uid is enough for isFellow to match it.
                fellows.add(RelationUser().apply { this.uid = this@FellowCallback.uid })
            } else if (operation == 2) {
                // filter collects every entry with this uid first, so removeAll deletes all of
                // them.
                fellows.removeAll(fellows.filter { it.uid == uid })
            }
            callback?.success()
        }

        override fun fail(code: Int) {
            callback?.fail(code)
        }
    }

    private fun updateRelation(operation: Int, uid: Long, callback: ICallback?) {
        val target = uid
        val host = AuthService.loginUid
        // Both checks fail before any request: a host uid of 0 fails with
        // ChatConstants.fellowEachOtherType and a target of 0 with ChatConstants.weifaState.
        if (host == 0L) {
            callback?.fail(ChatConstants.fellowEachOtherType)
            return
        }
        if (target == 0L) {
            callback?.fail(ChatConstants.weifaState)
            return
        }
        // Example: user 7 following 42 sends
        // {"nOperation":1,"szId":"7","szFollowId":"42","nBizId":2001,"nNeedFans":1,"nMutualFollowBizId":2002}
        // as the single form field "follow"; ids go as strings.
        val param = JSONObject().also { param ->
            param.put("nOperation", operation)
            param.put("szId", host.toString())
            param.put("szFollowId", target.toString())
            param.put("nBizId", 2001)
            param.put("nNeedFans", 1)
            param.put("nMutualFollowBizId", 2002)
        }
        val body = FormBody.Builder().add("follow", param.toString()).build()
        val url = IMNet.baseUrl + "audio/follow/report"
        IMNet.fellow(target, operation, url, body, FellowCallback(operation, uid, callback))
    }
}
