/*
 * Retrofit endpoints that fetch an absolute URL as a streamed body rather than buffering it whole;
 * downloadNoGzip also requests an uncompressed encoding.
 */
package com.brilano.book.http;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ReaderDownloadApi {
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);

    @GET
    @Streaming
    @Headers("Accept-Encoding: identity")
    Observable<ResponseBody> downloadNoGzip(@Url String url);
}
