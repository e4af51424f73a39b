/*
 * Reports books as followed to the backend through a Retrofit API obtained from ReaderNetServices.
 * followBooks packs the book ids and a business key into FollowData and sends it as a JSON string
 * in the form field szReport. It then maps the response stream to a Boolean. Errors are logged and
 * turned into false, so subscribers receive false rather than onError.
 */
package com.brilano.book.core.follow

import com.google.gson.Gson
import com.brilano.book.http.ReaderNetServices
import com.brilano.book.repository.ApiResponse
import com.brilano.book.repository.ResponseToObservableMapper
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.functions.Function
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import tv.athena.annotation.ProguardKeepClass
import tv.athena.klog.api.KLog
import kotlin.jvm.JvmStatic

object FollowService {
    /**
     * key is the number sent as nBizId: OTHER is 0 and READER is 1.
     */
    enum class FollowBiz(var key: Int) {
        OTHER(0),
        READER(1)
    }

    /**
     * Gson serializes this by field name, so the JSON keys are aryBookId and nBizId.
     */
    @ProguardKeepClass
    data class FollowData(
            var aryBookId: Array<String>,
            var nBizId: Int
    )

    interface Api {
        @POST("/follow/report")
        @FormUrlEncoded
        fun follow(@Field("szReport") szReport: String?): Observable<ApiResponse<Boolean>>

        @POST("follow/cancel")
        @FormUrlEncoded
        fun unfollow(@Field("szReport") szReport: String?): Observable<ApiResponse<Boolean>>

        class FollowApiMarker
    }

    @JvmStatic
    fun followBook(bookId: String): Observable<Boolean> {
        return followBooks(arrayOf(bookId), FollowBiz.READER)
    }


    @JvmStatic
    fun followBooks(booksIds: Array<String>, biz: FollowBiz?): Observable<Boolean> {
        // A null biz falls back to READER, so the request then carries nBizId 1.
        return FollowData(booksIds, biz?.key ?: FollowBiz.READER.key).let {
            ReaderNetServices
                    .getService(Api::class.java)
                    .follow(Gson().toJson(it))
                    .flatMap(ResponseToObservableMapper())
                    .switchIfEmpty(FollowReportSource)
                    .onErrorReturn(FollowErrorHandler)
        }
    }


    /**
     * Emits nothing; it serves as the fallback when the mapped response stream is empty.
     */
    private object FollowReportSource : ObservableSource<Boolean> {
        override fun subscribe(observer: Observer<in Boolean>) {
        }
    }

    /**
     * Logs the throwable's message and answers false for every error.
     */
    private object FollowErrorHandler : Function<Throwable, Boolean> {
        override fun apply(t: Throwable): Boolean {
            return t.let {
                KLog.e("FollowService", "follow error=${it.message}")
                false
            }.also {
            }
        }
    }

    private object UnfollowReportSource : ObservableSource<Boolean> {
        override fun subscribe(observer: Observer<in Boolean>) {
        }
    }

    private object UnfollowErrorHandler : Function<Throwable, Boolean> {
        override fun apply(t: Throwable): Boolean {
            return t.let {
                KLog.e("FollowService", "unfollow error=${it.message}")
                false
            }.also {
            }
        }
    }
}
