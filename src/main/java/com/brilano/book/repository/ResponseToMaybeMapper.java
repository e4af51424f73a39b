/*
 * Maps an ApiResponse to a Maybe of its data. The apply method delegates to mapResponse, so an
 * instance can be passed to flatMapMaybe.
 */
package com.brilano.book.repository;

import com.brilano.book.http.exception.NetworkConnectionException;
import com.brilano.book.http.exception.ResponseException;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.functions.Function;

public class ResponseToMaybeMapper<T> implements Function<ApiResponse<T>, MaybeSource<T>> {

    public ResponseToMaybeMapper() {
    }

    @Override
    public MaybeSource<T> apply(ApiResponse<T> anyApiResponse) throws Exception {
        return mapResponse(anyApiResponse);
    }

    public MaybeSource<T> mapResponse(ApiResponse<T> resp) throws Exception {

        // A null response becomes a network failure, and a nonzero code becomes a
        // ResponseException.
        if (resp == null) {
            return Maybe.error(new NetworkConnectionException());
        } else {
            if (resp.getCode() != 0) {
                return Maybe.error(new ResponseException(resp));
            } else {
                // With code 0, null data yields an empty Maybe rather than an error, so downstream
                // gets onComplete without onSuccess.
                if (resp.getData() != null) {
                    return Maybe.just(resp.getData());
                }
                return Maybe.empty();
            }
        }
    }
}
