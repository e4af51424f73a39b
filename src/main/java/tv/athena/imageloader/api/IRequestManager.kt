package tv.athena.imageloader.api

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import java.io.File

/**
 * Starts a request for one kind of resource.
 */
interface IRequestManager {

    fun asDrawable(): IRequestBuilder<Drawable>

    fun asBitmap(): IRequestBuilder<Bitmap>

    fun asFile(): IRequestBuilder<File>
}
