/*
 * Wraps the HTTP calls of the IM feature: login, relation lists, follow and unfollow, and two
 * kinds of report. Each method builds a URL, usually from baseUrl, and sends it through
 * HttpAdapter. It then parses the JSON reply, where nResult 0 means success and anyData carries
 * the payload. Results go back only through callbacks posted with MainThreadRunner, so callers
 * receive them on the main thread. The object keeps no state beyond its log tag.
 */
package com.brilano.book.im.hide.net

import com.duowan.mobile.main.feature.Features
import com.syroren.im.HMR
import com.syroren.im.model.chat.Message
import com.syroren.im.model.id.User
import com.syroren.im.service.ChatService
import com.brilano.book.features.HttpEnvSetting
import com.brilano.book.im.api.callback.ICallback
import com.brilano.book.im.api.callback.IGetRelationList
import com.brilano.book.im.api.code.ChatConstants
import com.brilano.book.im.api.model.RelationUser
import com.brilano.book.im.hide.chat2.ChatSession
import com.brilano.book.im.hide.chat2.PlainContent
import com.brilano.book.im.hide.chat2.TextContent
import com.brilano.book.im.hide.model.LoginInfo
import com.brilano.book.utils.MainThreadRunner
import org.json.JSONArray
import org.json.JSONObject
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.RequestBody
import tv.athena.httpadapter.HttpAdapter
import tv.athena.klog.api.KLog
import tv.belreria.auth.service.AuthService

object IMNet {
    val tag = "IMNet"

    interface OnLoginInfo {
        fun success(info: LoginInfo)
    }

    /**
     * Posts an empty body with the logged-in uid in a request header. When a callback is given, it
     * turns anyData into a LoginInfo, with missing fields falling back to 0 or an empty name. If
     * anyData is absent or the request fails, the callback is never called.
     */
    fun login(callback: OnLoginInfo? = null) {
        val urltmp = "${baseUrl}audio/user/login"
        KLog.i(tag, "url:$urltmp")
        val header = HashMap<String, String>()
        header["x-yybook-request-uid"] = AuthService.loginUid.toString()
        HttpAdapter.request(String::class.java) {
            url(urltmp)
            method("POST")
            content("")
            headers(header)
            success { str ->
                KLog.i(tag, "url:$urltmp response:$str")
                // Without a callback the reply is only logged and never parsed.
                if (callback != null) {
                    val jb = JSONObject(str)
                    val anyData = jb.optJSONObject("anyData") ?: return@success
                    val info = LoginInfo()
                    info.uid = anyData.optLong("nUid", 0)
                    info.nickName = anyData.optString("szNickName", "")
                    info.followNum = anyData.optInt("nFollowNum", 0)
                    info.friendNum = anyData.optInt("nFriendNum", 0)
                    info.fanNum = anyData.optInt("nFanNum", 0)
                    // LoginInfo is filled in before the switch, and only the callback call itself
                    // runs on the main thread.
                    MainThreadRunner.runOnMainThread {
                        callback.success(info)
                    }
                }
            }

            failure { _, e ->
                KLog.e(tag, e.message ?: "")
            }
        }

    }

    /**
     * Recomputed on each read, so a change in HttpEnvSetting applies to the next request. The
     * added slash lets paths such as audio/user/login be appended directly.
     */
    val baseUrl: String
        get() =
            "${Features.of(HttpEnvSetting::class.java).getBaseUrl()}/"

    //关注列表  or  朋友列表  or  我的粉丝列表
    fun relationGet(urltmp: String, callback: IGetRelationList) {
        // Uses a plain request to the caller's full URL. nResult defaults to 1 when missing, so a
        // reply without it falls into the failure branch.
        KLog.i(tag, "url:$urltmp")
        HttpAdapter.request(String::class.java) {
            url(urltmp)
            success { str ->
                KLog.i(tag, "url:$urltmp response:$str")
                val code: Int
                val list =
                    ArrayList<RelationUser>()
                val jb = JSONObject(str)
                val json = jb.optJSONArray("anyData")
                code = jb.optInt("nResult", 1)
                when (code) {
                    0 -> {
                        // A success reply without an anyData array still reports success, with an
                        // empty list.
                        if (json == null) {
                            MainThreadRunner.runOnMainThread {
                                callback.success(list)
                            }
                            return@success
                        }
                        val size = json.length()

                        for (i in 0 until size) {
                            val obj = json.getJSONObject(i)
                            val user =
                                RelationUser()
                            user.uid = obj.optLong("nUserId", 0)
                            user.iconUrl = obj.optString("szAvatar", "")
                            user.name = obj.optString("szNickName", "")
                            user.sex = obj.optInt("nSex", 0)
                            user.age = obj.optInt("nAge", 0)
                            user.room = obj.optLong("nChannelId", 0)
                            user.bId = obj.optLong("nBid", 0)
                            // Only the value 1 counts as followed; 0, a missing field or any other
                            // number gives false.
                            user.isFellow = obj.optInt("nFollow", 0) == 1
                            list.add(user)
                        }

                        KLog.i(tag, "httpEnqueue onSuccess:$str")
                        MainThreadRunner.runOnMainThread {
                            callback.success(list)
                        }
                    }
                    // Code 105 is passed on as ChatConstants.maxContentLength. Every other
                    // non-zero code, and transport failures too, arrive as
                    // ChatConstants.fellowMeType, so callers see one code for all of them.
                    105 -> {
                        MainThreadRunner.runOnMainThread {
                            callback.fail(ChatConstants.maxContentLength)
                        }
                    }
                    else -> {
                        MainThreadRunner.runOnMainThread {
                            callback.fail(ChatConstants.fellowMeType)
                        }
                    }
                }
            }

            failure { _, e ->
                KLog.e(tag, e.message ?: "")
                MainThreadRunner.runOnMainThread {
                    callback.fail(ChatConstants.fellowMeType)
                }
            }
        }
    }

    /**
     *  关注（0 取关 1 关注）
     */
    fun fellow(uid: Long, action: Int, urltmp: String, body: RequestBody, callback: ICallback) {
        // Posts the caller-built form body to urltmp. uid and action are read only after a success
        // reply, and only to decide on a follow-up chat message.
        KLog.i(tag, "IMNet url:$urltmp")
        val header = HashMap<String, String>()
        header["Content-Type"] = "application/x-www-form-urlencoded"
        HttpAdapter.request(String::class.java) {
            url(urltmp)
            method("POST")
            content(body)
            headers(header)

            success { it ->
                val jb = JSONObject(it)
                val code = jb.optInt("nResult", 1)
                KLog.i(tag, "IMNet url:$urltmp code:$code")
                when (code) {
                    0 -> {
                        val anyData = jb.optJSONObject("anyData")
                        // After a successful follow (action 1), an empty message is sent to uid.
                        // It is TextContent when anyData has nFriend 1 and PlainContent otherwise.
                        // Action 0 sends nothing.
                        if (action == 1) {
                            if (anyData.optInt("nFriend", 0) == 1) {
                                // The send gets a null callback, so its outcome is not reported,
                                // and callback.success runs regardless.
                                HMR.getService(ChatService::class.java).send(Message(User(uid), TextContent("")), null)
                            } else {
                                HMR.getService(ChatService::class.java).send(Message(User(uid), PlainContent("")), null)
                            }
                        }
                        MainThreadRunner.runOnMainThread {
                            callback.success()
                        }
                    }
                    105 -> {
                        MainThreadRunner.runOnMainThread {
                            callback.fail(ChatConstants.maxContentLength)
                        }
                    }
                    else -> {
                        MainThreadRunner.runOnMainThread {
                            // Other server codes pass through unchanged, unlike in relationGet. A
                            // reply without nResult therefore yields fail(1).
                            callback.fail(code)
                        }
                    }
                }
            }

            failure { _, e ->
                KLog.e(tag, e.message ?: "")
                MainThreadRunner.runOnMainThread {
                    // Transport failures are reported as ChatConstants.typeText instead of a
                    // server code.
                    callback.fail(ChatConstants.typeText)
                }

            }
        }
    }

    /**
     *  举报
     */
    fun accusation(accusationInfo: ChatSession, callback: ICallback) {
        // Builds the report JSON from the session's fields and sends it form-encoded under the
        // single key report.
        val reSendJb = JSONObject()
        reSendJb.put("szImg", accusationInfo.title)
        reSendJb.put("nUid", accusationInfo.ownerUid)
        reSendJb.put("nReportId", accusationInfo.unreadCount)
        reSendJb.put("nReportTime", accusationInfo.createTime)
        val aryReport = JSONArray()

        // Each member becomes one aryReport entry, with its uid stored as nMsgSendTime and its
        // nickname as szReportContent. An empty member list sends an empty array.
        for (message in accusationInfo.members) {
            val temJb = JSONObject()
            temJb.put("nMsgSendTime", message.uid)
            temJb.put("szReportContent", message.nickname)
            aryReport.put(temJb)
        }
        reSendJb.put("aryReport", aryReport)
        val body = FormBody.Builder().add("report", reSendJb.toString()).build()
        val header = HashMap<String, String>()
        header["Content-Type"] = "application/x-www-form-urlencoded"

        val urltmp = "${baseUrl}imreport"

        HttpAdapter.request(String::class.java) {
            url(urltmp)
            method("POST")
            content(body)
            headers(header)

            success { str ->
                val jb = JSONObject(str)
                val result = jb.optInt("nResult", -1)
                KLog.i(tag, "IMNet url:$urltmp code:$result")
                // Success is reported for any reply that parses, whatever nResult holds; the code
                // is only logged.
                MainThreadRunner.runOnMainThread {
                    callback.success()
                }
            }

            failure { _, e ->
                KLog.e(tag, e.message ?: "")
                MainThreadRunner.runOnMainThread {
                    // As in fellow, a transport failure is reported as ChatConstants.typeText.
                    callback.fail(ChatConstants.typeText)
                }
            }
        }

    }

    /**
     *  举报留言
     */
    fun accuse(json: String, callback: ICallback) {
        // The caller's JSON string is sent unchanged as a UTF-8 JSON body, with the logged-in uid
        // header that login also uses.
        val folderType = MediaType.parse("application/json; charset=utf-8")
        val body = RequestBody.create(folderType, json)

        val urltmp = "${baseUrl}audio/report"

        val header = HashMap<String, String>()
        header["x-yybook-request-uid"] = AuthService.loginUid.toString()

        KLog.i(tag, "IMNet url:$urltmp json:$json")

        HttpAdapter.request(String::class.java) {
            url(urltmp)
            method("POST")
            content(body)
            headers(header)

            success { str ->
                val jb = JSONObject(str)
                val code = jb.optInt("nResult", -1)
                KLog.i(tag, "IMNet url:$urltmp code:$code")

                MainThreadRunner.runOnMainThread {
                    // Only nResult 0 counts as success. A reply without nResult gives -1 and is
                    // reported as fail(-1).
                    if (code == 0) {
                        callback.success()
                    } else {
                        callback.fail(code)
                    }
                }
            }

            failure { _, e ->
                KLog.e(tag, e.message ?: "")
                MainThreadRunner.runOnMainThread {
                    // Network or HTTP failures use ChatConstants.typeText, so they can be told
                    // apart from server codes only if that constant differs from them.
                    callback.fail(ChatConstants.typeText)
                }
            }
        }

    }
}
