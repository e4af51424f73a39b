/*
 * Hot-list response holding the entries in recom plus an szAppData string.
 */
package com.brilano.book.liveroom.ui.search.entity

import android.support.annotation.Keep

@Keep
data class RoomHotRsp(var szAppData: String, var recom: List<RoomHotItem>)
