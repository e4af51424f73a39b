/*
 * Declares the image loader's entry points: one settings call, overloads that give a request
 * manager for the caller's activity, fragment, view or context, and calls that act per context on
 * caches and running requests.
 */
package tv.athena.imageloader.api

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.view.View

/**
 * The image loader service, looked up through Axis.
 */
interface IImageloaderService {

    fun config(config: ImageloaderConfig)

    fun with(activity: Activity): IRequestManager

    fun with(fragment: Fragment): IRequestManager

    fun with(view: View): IRequestManager

    fun with(context: Context): IRequestManager

    fun clear(context: Context, view: View)

    fun clearMemory(content: Context)

    fun clearDiskCache(content: Context)

    fun pauseRequests(content: Context)

    fun resumeRequests(content: Context)

    fun trimMemory(content: Context, level: Int)
}
