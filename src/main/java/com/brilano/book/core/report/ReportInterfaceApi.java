package com.brilano.book.core.report;

import io.reactivex.e_2;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ReportInterfaceApi {
    @GET
    e_2<String> report(@Url String url);
}
