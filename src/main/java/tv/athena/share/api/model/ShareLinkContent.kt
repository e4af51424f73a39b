package tv.athena.share.api.model

import android.net.Uri

/** A link to share. */
class ShareLinkContent(val contentUrl: Uri) : ShareMedia
