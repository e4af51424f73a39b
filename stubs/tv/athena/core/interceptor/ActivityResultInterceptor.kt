package tv.athena.core.interceptor

import android.content.Intent

/** Stand-in for the maker's framework (tv.athena.core.interceptor): a callback that may take an activity result. */
interface ActivityResultCallback {
    /** True when the result was handled here. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}

/**
 * Stand-in for the maker's framework (tv.athena.core.interceptor): offers an activity's results to
 * its registered callbacks, in registration order, until one takes it.
 */
class ActivityResultInterceptor private constructor() {
    private val callbacks = ArrayList<ActivityResultCallback>()

    fun registerActivityResultInterceptor(callback: ActivityResultCallback) {
        if (!callbacks.contains(callback)) callbacks.add(callback)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
        callbacks.any { it.onActivityResult(requestCode, resultCode, data) }

    fun onDestroy() {
        callbacks.clear()
    }

    companion object {
        fun create(): ActivityResultInterceptor = ActivityResultInterceptor()
    }
}
