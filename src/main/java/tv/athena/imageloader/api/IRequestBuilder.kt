package tv.athena.imageloader.api

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.support.annotation.NonNull
import android.widget.ImageView
import java.io.File

/**
 * RequestBuilder
 */
interface IRequestBuilder<T> {

    /**
     * Sets a Uri representing the resource to load.
     */
    fun load(uri: Uri?): IRequestBuilder<T>

    /**
     * Sets a ByteArray representing the resource to load.
     */
    fun load(model: ByteArray?): IRequestBuilder<T>

    /**
     * Sets a Drawable representing the resource to load.
     */
    fun load(drawable: Drawable?): IRequestBuilder<T>

    /**
     * Sets a Bitmap representing the resource to load.
     */
    fun load(bitmap: Bitmap?): IRequestBuilder<T>

    /**
     * Sets a File representing the resource to load.
     */
    fun load(file: File?): IRequestBuilder<T>

    /**
     * Sets a String (url, path, ...) representing the resource to load.
     */
    fun load(string: String?): IRequestBuilder<T>

    /**
     * Sets a url representing the resource to load, with the given headers.
     */
    fun load(string: String?, headers: Map<String, String>): IRequestBuilder<T>

    /**
     * load resource id
     */
    fun load(resourceId: Int?): IRequestBuilder<T>

    /**
     * Loads the resource into the view
     */
    fun into(imageView: ImageView)

    /**
     * Loads the resource into the callback
     */
    fun into(iImageCallBack: IImageCallBack<T>)

    /**
     * Sets the given transform for loaded Images (e.g., to
     * give them rounded corners).
     */
    fun transform(@NonNull transformation: Any): IRequestBuilder<T>

    /**
     * Sets the given transforms for loaded Images (e.g., to
     * give them rounded corners).
     */
    fun transforms(vararg transform: Any): IRequestBuilder<T>

    /**
     * Sets a thumbnail to show while the original image is loading.
     */
    fun thumbnail(sizeMultiplier: Float): IRequestBuilder<T>

    /**
     * Sets a placeholder to show while the image specified in [load]
     * is loading.
     */
    fun placeholder(placeholder: Drawable?): IRequestBuilder<T>

    /**
     * Same as the Drawable overload, but takes a drawable resource id, so no Drawable has to be
     * created before the request is built.
     */
    fun placeholder(drawableRes: Int): IRequestBuilder<T>

    /**
     * Sets a resource to show if the image specified by [load] fails to load.
     */

    fun error(errorDrawable: Drawable?): IRequestBuilder<T>

    /**
     * Resource-id form of error. It is shown in the same failure case as the Drawable overload.
     */
    fun error(drawableRes: Int): IRequestBuilder<T>

    /**
     * Sets custom timeout for a given request.
     */
    fun timeout(timeout: Int): IRequestBuilder<T>

    /**
     * Determines whether or not this request skips the disk cache.
     */
    fun skipDiskCache(skipDiskCache: Boolean): IRequestBuilder<T>

    /**
     * Determines whether or not this request is allowed to read or write to the
     * in memory cache.
     */
    fun skipMemoryCache(skip: Boolean): IRequestBuilder<T>

    /**
     * Sets custom dimensions to be used for the loaded [T].
     */
    fun override(width: Int, height: Int): IRequestBuilder<T>

    /**
     * Sets the priority for the given request.
     */
    fun priority(priority: ImagePriority): IRequestBuilder<T>

    /**
     * Sets the preferred format for the bitmap image decoder to use to decode
     * the bitmap. This format is used during the initial bitmap decode.
     */
    fun format(format: Bitmap.Config): IRequestBuilder<T>

    /**
     * Override the behavior that animates Drawables into the target view.
     */
    fun dontAnimate(): IRequestBuilder<T>

    /**
     * Preloads the resource.
     */
    fun preload()

    /**
     * Preloads the resource with custom dimensions.
     */
    fun preload(width: Int, height: Int)

    /**
     * Crops the image to a circle.
     */
    fun toCircle(): IRequestBuilder<T>

    /**
     * Rounded corner.
     */
    fun toRound(radius: Float): IRequestBuilder<T>

    class Placeholder
}
