/*
 * Reading uri, title or description before they are assigned throws
 * UninitializedPropertyAccessException.
 */
package tv.athena.share.api.model

import android.net.Uri

class ShareMediaData : ShareMedia {
    lateinit var uri: Uri
        private set

    lateinit var title: String
        private set

    lateinit var description: String
        private set

    var count: Int = 0
        private set
}
