/*
 * A JUnit rule that starts a server before each test and stops it after. baseUrl and create work
 * only between the two: before, server is null, and after, it is stopped.
 */
package com.brilano.book.core;

import org.junit.rules.ExternalResource;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import server.AppServer;

/** Runs the replacement server around each test and makes the app's Retrofit APIs for it. */
public class ApiServerRule extends ExternalResource {

    private AppServer server;

    @Override
    protected void before() throws Throwable {
        server = AppServer.start(0);
    }

    @Override
    protected void after() {
        server.stop();
    }

    public String baseUrl() {
        return server.baseUrl();
    }

    public <T> T create(Class<T> api) {
        // The slash is added because Retrofit needs a base URL that ends in /. Each call builds a
        // new Retrofit instance.
        return new Retrofit.Builder().baseUrl(server.baseUrl() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(api);
    }
}
