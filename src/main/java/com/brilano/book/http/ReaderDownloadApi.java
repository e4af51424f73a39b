package com.brilano.book.http;

import io.reactivex.e_2;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ReaderDownloadApi {
    @Streaming
    @GET
    e_2<ResponseBody> download(@Url String url);

    /**
     * Asks for identity encoding so the server sends the body uncompressed.
     */
    @GET
    @Streaming
    @Headers("Accept-Encoding: identity")
    e_2<ResponseBody> downloadNoGzip(@Url String url);
}
