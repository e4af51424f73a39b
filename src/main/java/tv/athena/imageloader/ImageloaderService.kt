/*
 * Registered implementation of IImageloaderService that hands out Glide-backed request managers
 * and forwards cache and pause/resume calls to Glide. Each entry point taking an Activity,
 * Fragment, View or Context first runs isActivityUnusable. If the underlying Activity is destroyed
 * or finishing, with returns an EmptyRequestManager and the other calls return without touching
 * Glide. clearDiskCache skips that check and does its work on its own thread.
 */
package tv.athena.imageloader

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Build
import android.support.v4.app.FragmentActivity
import android.view.View
import com.bumptech.glide.Glide
import tv.athena.annotation.ServiceRegister
import tv.athena.imageloader.api.IImageloaderService
import tv.athena.imageloader.api.IRequestManager
import tv.athena.imageloader.api.ImageloaderConfig
import tv.athena.klog.api.KLog

@ServiceRegister(serviceInterface = IImageloaderService::class)
class ImageloaderService : IImageloaderService {

    private val tag = "ImageloaderService"

    /**
     * Set only through config(); readable from outside but not writable.
     */
    var config: ImageloaderConfig? = null
        private set

    override fun config(config: ImageloaderConfig) {
        this.config = config
    }

    override fun with(activity: Activity): IRequestManager {
        if (isActivityUnusable(activity)) {
            return EmptyRequestManager()
        }

        return if (activity is FragmentActivity) {
            GlideRequestManager(Glide.with(activity))
        } else {
            GlideRequestManager(Glide.with(activity))
        }
    }

    override fun with(fragment: Fragment): IRequestManager {
        // fragment.activity is null for a detached fragment, and a null passes the check because
        // it is not an Activity.
        if (isActivityUnusable(fragment.activity)) {
            return EmptyRequestManager()
        }

        return GlideRequestManager(Glide.with(fragment))
    }

    override fun with(view: View): IRequestManager {
        // Checked only when the view's context is itself an Activity; a wrapped context passes.
        if (isActivityUnusable(view.context)) {
            return EmptyRequestManager()
        }

        return GlideRequestManager(Glide.with(view))
    }

    override fun with(context: Context): IRequestManager {
        if (isActivityUnusable(context)) {
            return EmptyRequestManager()
        }

        return GlideRequestManager(Glide.with(context))
    }

    override fun clear(context: Context, view: View) {
        if (isActivityUnusable(context)) {
            return
        }

        Glide.with(context).clear(view)
    }

    override fun clearMemory(content: Context) {
        if (isActivityUnusable(content)) {
            return
        }

        Glide.get(content).clearMemory()
    }

    override fun clearDiskCache(content: Context) {
        // Glide requires clearDiskCache to run off the main thread, so each call starts a new
        // thread; the context is not checked.
        Thread(DiskCacheClearer(content)).start()
    }

    override fun pauseRequests(content: Context) {
        if (isActivityUnusable(content)) {
            return
        }

        Glide.with(content).pauseRequests()
    }

    override fun resumeRequests(content: Context) {
        if (isActivityUnusable(content)) {
            return
        }

        Glide.with(content).resumeRequests()
    }

    /**
     * Returns true only for an Activity that is destroyed or finishing on API 17+, where
     * isDestroyed exists; other contexts, null and older API levels all return false.
     */
    private fun isActivityUnusable(context: Context?): Boolean {
        if (context is Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return if (context.isDestroyed || context.isFinishing) {
                    KLog.warn(tag, "verify activity is destroyed()->   : You cannot start a load for a destroyed activity")
                    true
                } else {
                    false
                }
            }
            return false
        }
        return false
    }

    override fun trimMemory(content: Context, level: Int) {
        if (isActivityUnusable(content)) {
            return
        }

        Glide.get(content).trimMemory(level)
    }

}
