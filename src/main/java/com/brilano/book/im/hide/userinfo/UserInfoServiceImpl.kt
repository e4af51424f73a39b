/*
 * Caches user profiles by uid in memory and fills the cache from the batch user-info endpoint. The
 * synchronous and single-uid lookups both go through the list-based getUserInfo. That method
 * reuses fresh cache hits, fetches the rest in one comma-joined request, stores each parsed
 * profile through addUserInfo and returns the combined list. A cached profile's roomId holds its
 * fetch time in milliseconds, and the one-minute freshness check reads it from there.
 */
package com.brilano.book.im.hide.userinfo

import com.brilano.book.im.api.model.UserInfo
import com.brilano.book.im.api.userinfo.IUserInfoService
import com.brilano.book.im.hide.net.IMNet
import com.brilano.book.utils.MainThreadRunner
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject
import tv.athena.httpadapter.httpEnqueue
import tv.athena.klog.api.KLog

object UserInfoServiceImpl : IUserInfoService {
    val TAG = "UserInfoService"

    private val userInfoCache = ConcurrentHashMap<Long, UserInfo>()

    /**
     * Returns only what is cached right now, or null on a miss. A miss starts a forced network
     * fetch that fills the cache later, so a later call can return the profile.
     */
    override fun getUserInfo(uid: Long): UserInfo? {
        var info = userInfoCache[uid]
        if (info == null) {
            getUserInfo(uid, object : IUserInfoService.onGetUserInfo {
                override fun fail() {
                }

                override fun success(info: UserInfo) {
                    userInfoCache[uid] = info
                }
            }, false)
        }
        KLog.info(TAG, info.toString())
        return info
    }

    override fun addUserInfo(info: UserInfo) {
        KLog.info(TAG, info.toString())
        userInfoCache[info.uid] = info
    }

    /**
     * Posts the outcome to the main thread. An empty result list becomes fail; otherwise the first
     * profile is passed on.
     */
    override fun getUserInfo(uid: Long, callback: IUserInfoService.onGetUserInfo, useCache: Boolean) {
        val url = "${IMNet.baseUrl}audio/userinfo/batch?aryUid=${uid}"
        val uids: MutableList<Long> = ArrayList()
        uids.add(uid)
        getUserInfo(uids, object : IUserInfoService.onGetUsersInfo {
            override fun fail() {
                MainThreadRunner.runOnMainThread {
                    callback.fail()
                }

            }

            override fun success(infos: List<UserInfo>) {
                MainThreadRunner.runOnMainThread {
                    if (infos.isNotEmpty()) {
                        KLog.info(TAG, "getUserInfo net success" + infos[0].toString())
                        callback.success(infos[0])
                    } else {
                        KLog.info(TAG, "getUserInfo fail")
                        callback.fail()
                    }
                }
            }
        }, useCache)
    }


    /**
     * Results list fresh cached profiles first, then fetched ones in response order. If nothing
     * needs fetching, success runs at once on the calling thread.
     */
    override fun getUserInfo(uids: List<Long>, callback: IUserInfoService.onGetUsersInfo, useCache: Boolean) {
        val resultList: MutableList<UserInfo> = ArrayList()
        val uidList: MutableList<Long> = ArrayList()
        if (useCache) {
            uids.forEach {
                val uid = it
                // A cache miss here also makes getUserInfo(uid) start its own single-uid fetch,
                // besides the batch request below.
                val userInfo = UserInfoServiceImpl.getUserInfo(uid)
                // Example: a profile fetched at 1,000,000 ms and checked at 1,050,000 ms gives
                // 50,000 < 60,000, so the entry is reused.
                val now = System.currentTimeMillis()

                // cached entries younger than one minute are reused
                if (userInfo != null && now - userInfo.roomId < 60 * 1000L) {
                    resultList.add(userInfo)
                } else {
                    uidList.add(uid)
                }
            }
        } else {
            uidList.addAll(uids)
        }

        if (uidList.size > 0) {
            val sb = StringBuffer()
            uidList.forEach {
                sb.append(it)
                sb.append(',')
            }
            // Drops the trailing comma. uidList is non-empty here, so uids 5 and 7 give "5,7," and
            // then "5,7".
            sb.delete(sb.length - 1, sb.length)

            val urltmp: String = IMNet.baseUrl + "audio/userinfo/batch?aryUid=" + sb

            httpEnqueue<String>({
                url(urltmp)
                success {
                    val json = JSONObject(it)
                    val anyData = json.getJSONObject("anyData")
                    val aryArray = anyData.optJSONArray("aryUserInfo")
                    // If aryUserInfo is absent, success still fires below with only the cached
                    // part of resultList.
                    if (aryArray == null) {
                        KLog.d(TAG, "aryUserInfo is null")
                    } else {
                        val now = System.currentTimeMillis()
                        for (i in 0 until aryArray.length()) {
                            val userInfoObj = aryArray.getJSONObject(i)
                            val userInfo = UserInfo()
                            userInfo.uid = userInfoObj.optLong("nUid", 0)
                            userInfo.name = userInfoObj.optString("szNickName", "")
                            userInfo.iconUrl = userInfoObj.optString("szAvatar", "")
                            // Missing fields default to uid 0, an empty name and avatar, and
                            // gender 2.
                            userInfo.sex = userInfoObj.optInt("nGender", 2)
                            userInfo.roomId = now

                            addUserInfo(userInfo)
                            resultList.add(userInfo)
                        }
                        KLog.info(IMNet.tag, "httpEnqueue onSuccess:" + it)
                    }
                    callback.success(resultList)
                }
                failure { _, throwable ->
                    KLog.d(IMNet.tag, throwable.message ?: "")
                    // Fail discards any cached results gathered above.
                    callback.fail()
                }
            })
        } else {
            callback.success(resultList)
        }
    }
}
