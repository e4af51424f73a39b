/*
 * Album payload that pairs a nullable photo list with a separate size count.
 */
package com.brilano.book.liveroom.core.usercenter

import android.support.annotation.Keep

@Keep
data class AlbumResp(
        var aryAlbum: List<PhotoItemInfo>?,
        var albumSize: Int
)
