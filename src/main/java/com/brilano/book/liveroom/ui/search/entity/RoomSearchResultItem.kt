/*
 * One room in the search result list. It has Long values for nBID, nChannelID, nRoomTime and
 * nOwnerUid, an Int online count, and title and avatar URL strings.
 */
package com.brilano.book.liveroom.ui.search.entity

import android.support.annotation.Keep

@Keep
data class RoomSearchResultItem(var nBID: Long,
                                var nChannelID: Long,
                                var szTitle: String,
                                var szAvatarURL: String,
                                var nOnlineNum: Int,
                                var nRoomTime: Long,
                                var nOwnerUid: Long)
