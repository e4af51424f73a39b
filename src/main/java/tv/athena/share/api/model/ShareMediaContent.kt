package tv.athena.share.api.model

import android.graphics.Bitmap

/** A share's title and summary with its media, and a thumbnail set by a(). */
class ShareMediaContent(val title: String?, val summary: String?, val media: ShareMedia) : ShareMedia {
    var thumb: Bitmap? = null
        private set

    fun a(bitmap: Bitmap) {
        thumb = bitmap
    }
}
