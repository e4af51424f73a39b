/*
 * Contract for one service call, run synchronously by execute or asynchronously through a
 * Callback.
 */
package com.brilano.book.liveroom.service;

import java.io.IOException;

public interface Call<T> extends Cloneable {
    Response<T> execute() throws IOException;

    void enqueue(Callback<T> callback);

    boolean isExecuted();

    void cancel();

    boolean isCanceled();

    Call<T> clone();

    Request request();
}
