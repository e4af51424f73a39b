/*
 * Adapts Glide's target callbacks to IImageCallBack. A ready resource goes to onLoadSucceeded. On
 * a failure, the base class handles the error drawable and then onLoadFailed is called.
 */
package tv.athena.imageloader

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import tv.athena.imageloader.api.IImageCallBack

class ImageCallbackTarget<T> internal constructor(
    private val callback: IImageCallBack<T>
) : SimpleTarget<T>() {

    override fun onResourceReady(resource: T, transition: Transition<in T>?) {
        callback.onLoadSucceeded(resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        callback.onLoadFailed()
    }

}
