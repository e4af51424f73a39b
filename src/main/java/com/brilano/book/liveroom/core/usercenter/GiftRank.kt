/*
 * Gift statistics for user nUid: for each of the day, week and all-time periods, received and sent
 * gift figures, each with its own rank.
 */
package com.brilano.book.liveroom.core.usercenter

import android.support.annotation.Keep

@Keep
data class GiftRank(
        var nUid: Long,
        var nDayRecvGift: Long,
        var nDayRecvRank: Long,
        var nDaySendGift: Long,
        var nDaySendRank: Long,
        var nWeekRecvGift: Long,
        var nWeekRecvRank: Long,
        var nWeekSendGift: Long,
        var nWeekSendRank: Long,
        var nAllRecvGift: Long,
        var nAllRecvRank: Long,
        var nAllSendGift: Long,
        var nAllSendRank: Long
)
