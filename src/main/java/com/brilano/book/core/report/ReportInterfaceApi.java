/*
 * Retrofit GET that takes its whole relative URL from the caller and returns the body as a String.
 */
package com.brilano.book.core.report;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ReportInterfaceApi {
    @GET
    Observable<String> report(@Url String url);
}
