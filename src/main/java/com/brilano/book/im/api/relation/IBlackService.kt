package com.brilano.book.im.api.relation

import com.brilano.book.im.api.model.UserInfo

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 黑名单相关接口方法，显示黑名单列表，添加黑名单，移除黑名单
 */
interface IBlackService {
    /**
     * 添加黑名单
     */
    fun addBlack(uid: Long, callback: onAddBlack?)

    /**
     * 移除黑名单
     */
    fun removeBlack(uid: Long, callback: onRemoveBlack?)

    /**
     * 是否在黑名单中
     */
    fun isBlack(uid: Long): Boolean

    /**
     * 获取黑名单列表
     */
    fun getBlacklist(): ConcurrentLinkedQueue<UserInfo>

    /**
     * 添加黑名单的回调callback
     */
    interface onAddBlack {
        /**
         * 添加黑名单成功
         *
         * @param uid 黑名单用户
         */
        fun success(uid: Long)

        /**
         * 添加黑名单失败
         *
         * @param code 错误码
         */
        fun fail(code: Int)
    }

    /**
     * 移除黑名单的回调callback
     */
    interface onRemoveBlack {
        /**
         * 移除黑名单成功
         *
         * @param uid 移除的黑名单用户
         */
        fun success(uid: Long)

        /**
         * 移除黑名单失败
         *
         * @param code 错误码
         */
        fun fail(code: Int)
    }
}
