package com.brilano.book.liveroom.core.sdk.channel

import com.brilano.book.liveroom.service.annotation.YYpReq
import com.brilano.book.protocol.yyp.bean.nano.RoomManager

import io.reactivex.Observable

/**
 * description: 获取音视频SDK的Token
 *
 */
interface MediaTokenApi {

    /**
     * 取音视频Token
     */
    @YYpReq(functionName = "GetAuthToken", serverName = "chaseread_roommanager")
    fun getAuthToken(request: RoomManager.GetAuthTokenReq): Observable<RoomManager.GetAuthTokenResp>
}
