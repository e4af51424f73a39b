/*
 * Exposes Glide's RequestManager through IRequestManager by wrapping the Glide request builder for
 * drawables, bitmaps or files in a RequestBuilderImpl, so callers set up loads only through
 * IRequestBuilder.
 */
package tv.athena.imageloader

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestManager
import java.io.File
import tv.athena.imageloader.api.IRequestBuilder
import tv.athena.imageloader.api.IRequestManager

/**
 * Adapts Glide's RequestManager to IRequestManager
 */
class GlideRequestManager(private val requestManager: RequestManager) : IRequestManager {

    /**
     * Each call wraps a new Glide builder, so requests do not share settings.
     */
    override fun asDrawable(): IRequestBuilder<Drawable> {
        return RequestBuilderImpl<Drawable>(requestManager.asDrawable())
    }

    override fun asBitmap(): IRequestBuilder<Bitmap> {
        return RequestBuilderImpl<Bitmap>(requestManager.asBitmap())
    }

    override fun asFile(): IRequestBuilder<File> {
        return RequestBuilderImpl<File>(requestManager.asFile())
    }
}
