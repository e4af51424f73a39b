/*
 * Declares a Retrofit GET call that takes a book id and a chapter id. It returns a URL and MD5
 * pair, wrapped in ApiResponse and emitted through an RxJava Observable.
 */
package com.brilano.book.readerengine.tts

import android.support.annotation.Keep
import com.brilano.book.repository.ApiResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface TTSSplitApi {

    @GET("/ttsinfo/get")
    fun getTTSSplitInfo(@Query("bookID") bookId: String,
                        @Query("chapterID") chapterId: String) : Observable<ApiResponse<SplitNetInfo>>

    @Keep
    data class SplitNetInfo(val szTTSUrl : String, val szMD5 : String)
}
