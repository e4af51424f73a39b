/*
 * Response body that delegates length and type to the wrapped body and routes its reads through a
 * counting source. After each read it reports the running percentage of contentLength to the
 * optional listener.
 */
package com.brilano.book.http

import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source
import tv.athena.klog.api.KLog

class ProgressResponseBody(
    val responseBody: ResponseBody,
    val progressListener: DownloadProgressListener?
) : ResponseBody() {

    private var bufferedSource: BufferedSource? = null

    override fun contentLength() = responseBody.contentLength()

    override fun contentType() = responseBody.contentType()

    /**
     * The wrapped source is built once and cached, so repeated source() calls share one buffer and
     * one byte counter.
     */
    override fun source() = bufferedSource ?: Okio.buffer(responseBody.source().wrapSource()).also {
        bufferedSource = it
    }

    private fun Source.wrapSource() = object : ForwardingSource(this) {

        // This is a cumulative count over all reads of this source, not per read.
        var totalBytesRead: Long = 0

        override fun read(sink: Buffer, byteCount: Long): Long {
            return super.read(sink, byteCount).also {
                totalBytesRead += if (it != -1L) it else 0
                KLog.debug("download", "totalBytesRead: $totalBytesRead")

                // End of stream (-1) adds nothing and reports no progress; neither does an unknown
                // length.
                if (it != -1L && this@ProgressResponseBody.responseBody.contentLength() > 0) {
                    // Example: 500 bytes read of 2000 gives 500 * 100 / 2000 = 25. Integer
                    // division truncates, so 1999 of 2000 reports 99.
                    val percent = (totalBytesRead * 100 / this@ProgressResponseBody.responseBody.contentLength()).toInt()
                    progressListener?.onProgress(percent)
                }
            }
        }
    }

}
