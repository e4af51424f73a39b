package com.brilano.book.im.api.relation

import com.brilano.book.im.api.callback.ICallback
import com.brilano.book.im.api.callback.IGetRelationList

import org.json.JSONException

/**
 * 关注关系 API
 */
interface IFellowService {

    /**
     * 是否关注这位用户
     */
    fun isFellow(uid: Long): Boolean

    /**
     * 超粉关注
     */
    fun fellow(uid: Long, callback: ICallback?)

    /**
     * 取关
     *
     * @param uid      用户id
     * @param callback 回调
     */
    @Throws(JSONException::class)
    fun unFellow(uid: Long, callback: ICallback?)

    /**
     * 关注列表
     *
     * @param uid        用户id
     * @param startIndex 起始
     * @param endIndex   结束
     * @param callback   回调
     */
    fun getFellowList(uid: Long, startIndex: Int, endIndex: Int, callback: IGetRelationList)
}
