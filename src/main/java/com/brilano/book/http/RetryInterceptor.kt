/*
 * Interceptor that closes a non-2xx response and sends the same request once more. It returns that
 * second response whatever its status.
 */
package com.brilano.book.http

import okhttp3.Interceptor
import okhttp3.Response

class RetryInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (!response.isSuccessful()) {//重试
            response.close()
            return chain.proceed(request)
        }
        return response
    }
}
