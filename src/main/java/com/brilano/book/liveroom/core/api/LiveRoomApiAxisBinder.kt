/*
 * Axis provider for LiveRoomApi: each buildAxisPoint call returns a new LiveRoomApiImpl.
 */
package com.brilano.book.liveroom.core.api

import tv.athena.core.axis.AxisProvider

class `LiveRoomApi$$AxisBinder` : AxisProvider<LiveRoomApi> {
    override fun buildAxisPoint(clazz: Class<LiveRoomApi>): LiveRoomApi {
        return LiveRoomApiImpl()
    }
}
