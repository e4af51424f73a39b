/*
 * Wraps a Glide RequestBuilder behind IRequestBuilder with a fluent API in which each call returns
 * this. Load sources and thumbnail go straight into requestBuilder. Placeholders, errors, size,
 * caching, priority, format and transforms accumulate in requestOptions, which is applied only
 * when into or preload starts the request. The interface methods just delegate to the named
 * helpers further down.
 */
package tv.athena.imageloader

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import tv.athena.imageloader.api.IImageCallBack
import tv.athena.imageloader.api.IRequestBuilder
import tv.athena.imageloader.api.ImagePriority
import tv.athena.klog.api.KLog
import java.io.File

/**
 * requestBuilder is replaced with the result of each load or thumbnail call, since Glide's builder
 * methods return the builder to keep using.
 */
class RequestBuilderImpl<T>(
    private var requestBuilder: RequestBuilder<T>
) : IRequestBuilder<T> {

    /**
     * Each option setter reassigns this with the value the RequestOptions method returns; it is
     * merged into requestBuilder once per into or preload call.
     */
    private var requestOptions: RequestOptions = RequestOptions()

    override fun error(res: Int): IRequestBuilder<T> {
        return setErrorRes(res)
    }

    override fun error(drawable: Drawable?): IRequestBuilder<T> {
        return setErrorDrawable(drawable)
    }

    override fun format(config: Bitmap.Config): IRequestBuilder<T> {
        return setDecodeFormat(config)
    }

    override fun load(bitmap: Bitmap?): IRequestBuilder<T> {
        return loadBitmap(bitmap)
    }

    override fun load(drawable: Drawable?): IRequestBuilder<T> {
        return loadDrawable(drawable)
    }

    override fun load(uri: Uri?): IRequestBuilder<T> {
        return loadUri(uri)
    }

    override fun load(file: File?): IRequestBuilder<T> {
        return loadFile(file)
    }

    override fun load(integer: Int?): IRequestBuilder<T> {
        return loadResourceId(integer)
    }

    override fun load(s: String?): IRequestBuilder<T> {
        return loadString(s)
    }

    override fun load(s: String?, map: Map<String, String>): IRequestBuilder<T> {
        return loadStringWithHeaders(s, map)
    }

    override fun load(bs: ByteArray?): IRequestBuilder<T> {
        return loadBytes(bs)
    }

    override fun override(width: Int, height: Int): IRequestBuilder<T> {
        return setOverrideSize(width, height)
    }

    override fun placeholder(res: Int): IRequestBuilder<T> {
        return setPlaceholderRes(res)
    }

    override fun placeholder(drawable: Drawable?): IRequestBuilder<T> {
        return setPlaceholderDrawable(drawable)
    }

    override fun priority(priority: ImagePriority): IRequestBuilder<T> {
        return setPriority(priority)
    }

    override fun skipDiskCache(z: Boolean): IRequestBuilder<T> {
        return setSkipDiskCache(z)
    }

    override fun skipMemoryCache(z: Boolean): IRequestBuilder<T> {
        return setSkipMemoryCache(z)
    }

    override fun thumbnail(f: Float): IRequestBuilder<T> {
        return setThumbnail(f)
    }

    override fun timeout(res: Int): IRequestBuilder<T> {
        return setTimeout(res)
    }

    override fun toCircle(): IRequestBuilder<T> {
        return applyCircleTransform()
    }

    override fun toRound(f: Float): IRequestBuilder<T> {
        return applyRoundTransform(f)
    }

    override fun transform(o: Any): IRequestBuilder<T> {
        return applyTransform(o)
    }

    override fun transforms(vararg os: Any): IRequestBuilder<T> {
        return applyTransforms(*os)
    }

    /**
     * Options are merged only here, so options set after into do not affect this request.
     */
    override fun into(imageView: ImageView) {
        requestBuilder.apply(requestOptions).into(imageView)
    }

    override fun into(iImageCallBack: IImageCallBack<T>) {
        // Results and failures go to the callback through ImageCallbackTarget instead of a view;
        // the size comes from SimpleTarget's no-argument default.
        requestBuilder.apply(requestOptions).into(ImageCallbackTarget(iImageCallBack))
    }

    fun loadBytes(bs: ByteArray?): RequestBuilderImpl<T> {
        requestBuilder = requestBuilder.load(bs)
        return this
    }

    fun loadFile(file: File?): RequestBuilderImpl<T> {
        requestBuilder = requestBuilder.load(file)
        return this
    }

    fun loadResourceId(integer: Int?): RequestBuilderImpl<T> {
        requestBuilder = requestBuilder.load(integer)
        return this
    }

    fun loadString(s: String?): RequestBuilderImpl<T> {
        requestBuilder = requestBuilder.load(s)
        return this
    }

    /**
     * Wraps the URL in a GlideUrl with one header per map entry; an empty map gives a GlideUrl
     * with no extra headers.
     */
    fun loadStringWithHeaders(s: String?, header: Map<String, String>): RequestBuilderImpl<T> {
        val builder = LazyHeaders.Builder()
        for (s1 in header.keys) {
            builder.addHeader(s1, header.getValue(s1))
        }
        requestBuilder = requestBuilder.load(GlideUrl(s, builder.build()))
        return this
    }

    fun loadUri(uri: Uri?): RequestBuilderImpl<T> {
        requestBuilder = requestBuilder.load(uri)
        return this
    }

    fun loadBitmap(bitmap: Bitmap?): RequestBuilderImpl<T> {
        requestBuilder = requestBuilder.load(bitmap)
        return this
    }

    fun loadDrawable(drawable: Drawable?): RequestBuilderImpl<T> {
        requestBuilder = requestBuilder.load(drawable)
        return this
    }

    /**
     * The fraction is relative to the full request, e.g. 0.25f loads a quarter-size version first;
     * it is set on the builder, not in requestOptions.
     */
    fun setThumbnail(f: Float): RequestBuilderImpl<T> {
        requestBuilder = requestBuilder.thumbnail(f)
        return this
    }

    /**
     * Fetches into Glide's caches without a target; the two-argument form fixes the decode size.
     */
    override fun preload() {
        requestBuilder.apply(requestOptions).preload()
    }

    override fun preload(width: Int, height: Int) {
        requestBuilder.apply(requestOptions).preload(width, height)
    }

    // Options
    fun setPriority(priority: ImagePriority): RequestBuilderImpl<T> {
        // Maps each ImagePriority one-to-one onto Glide's Priority; the when is exhaustive, so a
        // new enum value will not compile until it is mapped.
        requestOptions = when (priority) {
            ImagePriority.LOW -> requestOptions.priority(Priority.LOW)
            ImagePriority.NORMAL -> requestOptions.priority(Priority.NORMAL)
            ImagePriority.HIGH -> requestOptions.priority(Priority.HIGH)
            ImagePriority.IMMEDIATE -> requestOptions.priority(Priority.IMMEDIATE)
        }
        return this
    }

    fun setPlaceholderDrawable(drawable: Drawable?): RequestBuilderImpl<T> {
        requestOptions = requestOptions.placeholder(drawable)
        return this
    }

    fun setPlaceholderRes(res: Int): RequestBuilderImpl<T> {
        requestOptions = requestOptions.placeholder(res)
        return this
    }

    fun setErrorDrawable(drawable: Drawable?): RequestBuilderImpl<T> {
        requestOptions = requestOptions.error(drawable)
        return this
    }

    fun setErrorRes(res: Int): RequestBuilderImpl<T> {
        requestOptions = requestOptions.error(res)
        return this
    }

    fun setOverrideSize(width: Int, height: Int): RequestBuilderImpl<T> {
        requestOptions = requestOptions.override(width, height)
        return this
    }

    fun setTimeout(res: Int): RequestBuilderImpl<T> {
        requestOptions = requestOptions.timeout(res)
        return this
    }

    fun setSkipMemoryCache(skip: Boolean): RequestBuilderImpl<T> {
        requestOptions = requestOptions.skipMemoryCache(skip)
        return this
    }

    fun setSkipDiskCache(skip: Boolean): RequestBuilderImpl<T> {
        // Only true changes anything, by setting DiskCacheStrategy.NONE; false leaves the current
        // strategy, so it cannot undo an earlier true.
        if (skip) {
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        return this
    }

    override fun dontAnimate(): IRequestBuilder<T> {
        requestOptions = requestOptions.dontAnimate()
        return this
    }

    fun applyCircleTransform(): RequestBuilderImpl<T> {
        // Each single transform replaces the previous one, so toCircle followed by toRound keeps
        // only the round one; transforms combines several.
        requestOptions = requestOptions.transform(CircleTransform())
        return this
    }

    fun applyRoundTransform(radius: Float): RequestBuilderImpl<T> {
        requestOptions = requestOptions.transform(RoundTransform(radius))
        return this
    }

    fun setDecodeFormat(format: Bitmap.Config): RequestBuilderImpl<T> {
        // RGB_565 and ARGB_8888 map to Glide's preferred formats; any other config, e.g. ALPHA_8,
        // falls back to DecodeFormat.DEFAULT.
        requestOptions = when (format) {
            Bitmap.Config.RGB_565 -> requestOptions.format(DecodeFormat.PREFER_RGB_565)
            Bitmap.Config.ARGB_8888 -> requestOptions.format(DecodeFormat.PREFER_ARGB_8888)
            else -> requestOptions.format(DecodeFormat.DEFAULT)
        }
        return this
    }

    @Suppress("UNCHECKED_CAST")
    fun applyTransforms(vararg transform: Any): RequestBuilderImpl<T> {
        try {
            val list: MutableList<Transformation<Bitmap>?> = mutableListOf()
            for (t in transform) {
                // Because of generic erasure, the as? cast only checks that t is a Transformation;
                // anything else is added as null.
                list.add(t as? Transformation<Bitmap>)
            }
            // All entries become one MultiTransformation, applied in list order; any exception is
            // logged and leaves requestOptions as it was.
            requestOptions = requestOptions.transform(*arrayOf<Transformation<Bitmap>>(MultiTransformation(list)))
        } catch (e: Exception) {
            KLog.error("Imageloader", "transforms error", e)
        }

        return this
    }

    @Suppress("UNCHECKED_CAST")
    fun applyTransform(transformation: Any): RequestBuilderImpl<T> {
        (transformation as? Transformation<Bitmap>)?.let {
            requestOptions = requestOptions.transform(it)
        }
        return this
    }

}
