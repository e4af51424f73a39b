package com.brilano.book.http

/**
 * The book server's clock, as SignInterceptor keeps it from each response's server-time header.
 */
object ReaderHttpServer {

    /** The offset is kept by SignInterceptor as responses arrive: nothing to set up first. */
    fun init() {}

    @JvmStatic
    fun getServerTimeSeconds(): Long = SignInterceptor.getCurrentServerTime()

    @JvmStatic
    fun getServerTime(): Long = getServerTimeSeconds() * 1000

    object UpdateApi {
        @JvmStatic
        fun init() = ReaderHttpServer.init()
    }
}
