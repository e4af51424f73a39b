/*
 * Wraps one default search word returned by the defaultKey endpoint.
 */
package com.brilano.book.liveroom.ui.search.entity

import android.support.annotation.Keep

@Keep
data class RoomDefaultEntity(var szWord: String)
