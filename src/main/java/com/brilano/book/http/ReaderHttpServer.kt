package com.brilano.book.http

import com.brilano.book.repository.ApiResponse
import com.brilano.book.repository.ResponseFlatMaps
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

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

    interface Api {
        /** Whether the server makes this user's next update a forced one. */
        @GET("/update/force_version")
        fun checkForceVersion(@Query("uid") uid: Long): Observable<ApiResponse<Boolean>>
    }

    @JvmStatic
    fun checkForceVersion(uid: Long): Single<Boolean> =
        ResponseFlatMaps.flattenResponse(ReaderNetServices.getService(Api::class.java).checkForceVersion(uid)).firstOrError()

    object UpdateApi {
        @JvmStatic
        fun init() = ReaderHttpServer.init()
    }
}
