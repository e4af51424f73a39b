/*
 * Receives visitor online-count notices on the main thread and merges them into the shared
 * member-count state.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.brilano.book.liveroom.core.sdk.forbiz.entity.RoomMemberChangeInfo
import com.brilano.book.protocol.yyp.bean.nano.RoomVisitorEnter.VisitorEnterNotice
import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog

internal class VisitorCountConsumer(private val roomId: Long) : Consumer<VisitorEnterNotice> {
    override fun accept(it: VisitorEnterNotice) {
        KLog.info(
            HummerNetApi.TAG,
            "subAnonymousMemberCountChange :${it.roomId},${roomId},${it.onlineNum}"
        )
        // Notices for other rooms are ignored. A matching notice writes onlineNum into
        // visitorCount on the shared object and re-emits it; for example, onlineNum 12 sets
        // visitorCount to 12 and leaves memberCount unchanged.
        if (it.roomId == roomId) {
            val changeInfo =
                HummerNetApi.memberCountSubject.value as RoomMemberChangeInfo
            changeInfo.visitorCount = it.onlineNum
            HummerNetApi.memberCountSubject.onNext(changeInfo)
        }
    }


}
