/*
 * Builds one Observable per feedback submission. Each image path is uploaded in turn, and the
 * collected URLs are joined with commas and posted with the text and phone. Subscribers get START
 * first, then FINISH once the post completes. An upload failure or a timeout becomes UPLOAD_FAIL
 * or TIME_OUT, and other errors pass through as stream errors.
 */
package com.brilano.book.ui.personal.repos

import com.brilano.book.http.ReaderNetServices
import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.im.hide.bs2.BS2Helper
import com.brilano.book.repository.ApiResponse
import com.brilano.book.repository.ResponseToObservableMapper
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import java.io.File
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * 意见反馈: uploads the feedback's images (BS2), then posts the text, the contact phone and the
 * images' URLs. The stream tells each step as a [FeedBackResp].
 */
object FeedbackRepos {

    /**
     * Covers the whole chain, meaning all uploads plus the post, not each step on its own.
     */
    private const val TIMEOUT_SECONDS = 60L

    class FeedbackRequest(val msg: String, val phone: String, val imageList: List<String>)

    class FeedBackResp(val result: Result) {
        enum class Result { START, FINISH, UPLOAD_FAIL, COLLECT_LOG_FAIL, TIME_OUT }

        override fun toString(): String = "FeedBackResp{result=$result}"
    }

    interface FeedbackApi {
        @FormUrlEncoded
        @POST("/usercenter/feedback")
        fun submit(@Field("szContent") content: String, @Field("szPhone") phone: String,
                   @Field("szImages") images: String): Observable<ApiResponse<String>>
    }

    private class UploadException(code: Int) : Exception("upload failed: $code")

    fun submitFeedback(params: FeedbackRequest?): Observable<FeedBackResp> {
        /**
         * A null request yields an empty stream, without even START.
         */
        val request = params ?: return Observable.empty()
        return Observable.fromIterable(request.imageList)
            // the BS2 uploader answers on a Handler of the thread that starts it: the main one
            .concatMap { upload(File(it)).subscribeOn(PostThread.UIThread.scheduler) }
            .toList()
            .toObservable()
            .flatMap { urls ->
                ReaderNetServices.getService(FeedbackApi::class.java)
                    .submit(request.msg, request.phone, urls.joinToString(","))
                    .subscribeOn(ThreadExecutor.IO.scheduler)
                    .flatMap(ResponseToObservableMapper())
                    .map { FeedBackResp(FeedBackResp.Result.FINISH) }
                    .defaultIfEmpty(FeedBackResp(FeedBackResp.Result.FINISH))
            }
            .timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .onErrorResumeNext { e: Throwable ->
                when (e) {
                    is UploadException -> Observable.just(FeedBackResp(FeedBackResp.Result.UPLOAD_FAIL))
                    is TimeoutException, is SocketTimeoutException -> Observable.just(FeedBackResp(FeedBackResp.Result.TIME_OUT))
                    else -> Observable.error(e)
                }
            }
            .startWith(FeedBackResp(FeedBackResp.Result.START))
    }

    /**
     * Wraps the callback uploader: success emits the URL and completes. Failure uses tryOnError,
     * so a failure after the stream is disposed, e.g. by the timeout, does not reach the global
     * error handler.
     */
    private fun upload(file: File): Observable<String> = Observable.create { emitter ->
        BS2Helper.uploadFile(file, object : BS2Helper.UploadCallback {
            override fun success(url: String) {
                emitter.onNext(url)
                emitter.onComplete()
            }

            override fun fail(code: Int) {
                emitter.tryOnError(UploadException(code))
            }
        })
    }
}
