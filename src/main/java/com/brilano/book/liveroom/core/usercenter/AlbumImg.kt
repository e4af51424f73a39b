/*
 * Wraps one album photo id; @Keep stops code shrinkers renaming or removing it.
 */
package com.brilano.book.liveroom.core.usercenter

import android.support.annotation.Keep

@Keep
data class AlbumImg(var szPhotoID: String)
