/*
 * Turns an ApiResponse into a Completable that signals only success or failure and drops any data.
 * The apply method delegates to mapResponse, so an instance can be passed straight to
 * flatMapCompletable.
 */
package com.brilano.book.repository;

import com.brilano.book.http.exception.NetworkConnectionException;
import com.brilano.book.http.exception.ResponseException;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;

public class ResponseToCompletableMapper<T> implements Function<ApiResponse<T>, CompletableSource> {

    @Override
    public CompletableSource apply(ApiResponse<T> tApiResponse) throws Exception {
        return mapResponse(tApiResponse);
    }

    public CompletableSource mapResponse(ApiResponse<T> resp) throws Exception {

        // A null response is treated as a network failure.
        if (resp == null) {
            return Completable.error(new NetworkConnectionException());
        } else {
            // Any code other than 0 fails with a ResponseException carrying the whole response,
            // and code 0 completes.
            if (resp.getCode() != 0) {
                return Completable.error(new ResponseException(resp));
            } else {
                return Completable.complete();
            }
        }
    }
}
