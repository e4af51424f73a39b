/*
 * One entry of the RoomHotRsp recom list, holding a word, an address, two integer fields and an
 * icon string.
 */
package com.brilano.book.liveroom.ui.search.entity

import android.support.annotation.Keep

@Keep
data class RoomHotItem(var szWord: String,
                       var szAddress: String,
                       var nIsHot: Int,
                       var nType: Int,
                       var szHotIcon: String)
