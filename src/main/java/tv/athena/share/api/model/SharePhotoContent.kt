package tv.athena.share.api.model

import android.net.Uri

/** Photos to share. */
class SharePhotoContent(val photos: List<Uri>) : ShareMedia
