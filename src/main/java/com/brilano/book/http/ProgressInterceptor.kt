/*
 * Interceptor that lets the request proceed, then wraps the response body in a
 * ProgressResponseBody reporting to the given listener. A response with no body yields null
 * instead.
 */
package com.brilano.book.http

import okhttp3.Interceptor
import okhttp3.Response

open class ProgressInterceptor(private val progressListener: DownloadProgressListener) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response? {
        val response = chain.proceed(chain.request())
        val body = response.body()
        return if (body != null) {
            val newBody = ProgressResponseBody(body, progressListener)
            response.newBuilder().body(newBody).build()
        } else {
            null
        }
    }
}
