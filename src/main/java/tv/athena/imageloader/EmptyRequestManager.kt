/*
 * Gives callers a request manager whose three typed entry points each return a builder that does
 * nothing, so code written against IRequestManager can run its usual chain of calls without
 * loading anything. Every configuring call on the builder returns that same builder, so a chain
 * keeps going to its end. The closing calls, into and preload, return at once without touching the
 * view or calling back.
 */
package tv.athena.imageloader

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import java.io.File
import tv.athena.imageloader.api.IImageCallBack
import tv.athena.imageloader.api.IRequestBuilder
import tv.athena.imageloader.api.IRequestManager
import tv.athena.imageloader.api.ImagePriority

/**
 * Handed out for a destroyed or finishing activity: its builders accept every call and load nothing.
 */
class EmptyRequestManager : IRequestManager {

    /**
     * Each call makes a new builder, but the builder has no fields, so nothing carries over from
     * one request to the next.
     */
    override fun asDrawable(): IRequestBuilder<Drawable> = EmptyRequestBuilder()

    override fun asBitmap(): IRequestBuilder<Bitmap> = EmptyRequestBuilder()

    override fun asFile(): IRequestBuilder<File> = EmptyRequestBuilder()

    /**
     * T only matches the interface; no resource of type T is made anywhere in this builder.
     */
    private class EmptyRequestBuilder<T> : IRequestBuilder<T> {
        override fun load(uri: Uri?) = this
        override fun load(model: ByteArray?) = this
        override fun load(drawable: Drawable?) = this
        override fun load(bitmap: Bitmap?) = this
        override fun load(file: File?) = this
        override fun load(string: String?) = this
        override fun load(string: String?, headers: Map<String, String>) = this
        override fun load(resourceId: Int?) = this
        override fun into(imageView: ImageView) {}
        // The callback gets neither onLoadSucceeded nor onLoadFailed, so a caller must not count
        // on either being called.
        override fun into(iImageCallBack: IImageCallBack<T>) {}
        override fun transform(transformation: Any) = this
        override fun transforms(vararg transform: Any) = this
        override fun thumbnail(sizeMultiplier: Float) = this
        override fun placeholder(placeholder: Drawable?) = this
        override fun placeholder(drawableRes: Int) = this
        override fun error(errorDrawable: Drawable?) = this
        override fun error(drawableRes: Int) = this
        override fun timeout(timeout: Int) = this
        override fun skipDiskCache(skipDiskCache: Boolean) = this
        override fun skipMemoryCache(skip: Boolean) = this
        override fun override(width: Int, height: Int) = this
        override fun priority(priority: ImagePriority) = this
        override fun format(format: Bitmap.Config) = this
        override fun dontAnimate() = this
        override fun preload() {}
        override fun preload(width: Int, height: Int) {}
        override fun toCircle() = this
        override fun toRound(radius: Float) = this
    }
}
