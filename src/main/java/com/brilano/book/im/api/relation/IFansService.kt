package com.brilano.book.im.api.relation

import com.brilano.book.im.api.callback.IGetRelationList

/**
 * 粉丝列表的方法
 */
interface IFansService {

    /**
     * 获取粉丝列表
     *
     * @param uid        用户id
     * @param startIndex 起始
     * @param endIndex   结束
     * @param callback   回调
     */
    fun getFansList(uid: Long, startIndex: Int, endIndex: Int, callback: IGetRelationList)

}
