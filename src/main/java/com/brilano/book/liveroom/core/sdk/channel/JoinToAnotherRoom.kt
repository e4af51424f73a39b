package com.brilano.book.liveroom.core.sdk.channel

/**
 * 如果用户正在观看房间A，然后用户又到房间B，就可能会返回该错误
 */
class JoinToAnotherRoom: Exception()
