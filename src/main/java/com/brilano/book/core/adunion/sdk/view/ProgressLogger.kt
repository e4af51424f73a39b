/*
 * Writes each progress value reported by the downloader to the info log and does nothing else.
 */
package com.brilano.book.core.adunion.sdk.view

import com.brilano.book.http.DownloadProgressListener
import tv.athena.klog.api.KLog

class ProgressLogger : DownloadProgressListener {
    override fun onProgress(process: Int) {
        KLog.info(TAG, "process=$process")
    }

    companion object {
        private const val TAG = ""
    }
}
