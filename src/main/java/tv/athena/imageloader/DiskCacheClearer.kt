/*
 * Clears Glide's whole disk cache when run; ImageloaderService runs it on a new thread.
 */
package tv.athena.imageloader

import android.content.Context
import com.bumptech.glide.Glide

internal class DiskCacheClearer(private val context: Context) : Runnable {

    override fun run() {
        Glide.get(context).clearDiskCache()
    }
}
