/*
 * Declares user profile access: adding a profile, and fetching one or many profiles by uid, either
 * directly as a nullable result or through success/fail callbacks that may use a cache.
 */
package com.brilano.book.im.api.userinfo

import com.brilano.book.im.api.model.UserInfo

interface IUserInfoService {
    fun addUserInfo(userInfo: UserInfo)


    interface onGetUserInfo {
        fun success(userInfo: UserInfo)

        fun fail()

    }

    fun getUserInfo(uid: Long, callback: onGetUserInfo, useCache: Boolean = true)
    fun getUserInfo(uid: Long): UserInfo?


    interface onGetUsersInfo {
        fun success(infos: List<UserInfo>)

        fun fail()

    }

    fun getUserInfo(uids: List<Long>, callback: onGetUsersInfo, useCache: Boolean = true)
}
