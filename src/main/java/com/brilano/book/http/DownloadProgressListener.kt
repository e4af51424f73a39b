/*
 * Callback that receives download progress as an integer percentage.
 */
package com.brilano.book.http

interface DownloadProgressListener {
    fun onProgress(process: Int)
}
