/*
 * Receives the outcome of an enqueued Call: a response or a failure.
 */
package com.brilano.book.liveroom.service;

public interface Callback<T> {
    void onResponse(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
