package com.brilano.book.repository

import com.google.gson.annotations.SerializedName

/**
 * 服务器返回值数据对象
 *
 */
class ApiResponse<T> {

    /**
     * 返回值
     */
    @SerializedName("nResult")
    var code = 0

    /**
     * 返回的消息
     */
    @SerializedName("szMsg")
    var message = ""

    /**
     * 当前的对象
     */
    @SerializedName("anyData")
    var data: T? = null

}
