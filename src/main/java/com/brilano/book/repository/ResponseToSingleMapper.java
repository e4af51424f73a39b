/*
 * Maps an ApiResponse to a Single of its data for use with flatMapSingle. A null response and a
 * nonzero code fail as in the other mappers.
 */
package com.brilano.book.repository;

import com.brilano.book.http.exception.NetworkConnectionException;
import com.brilano.book.http.exception.ResponseException;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

/**
 * 响应转换到single
 */
public class ResponseToSingleMapper<T> implements Function<ApiResponse<T>,
        SingleSource<T>> {
    @Override
    public SingleSource<T> apply(ApiResponse<T> anyApiResponse) throws Exception {
        return mapResponse(anyApiResponse);
    }

    public SingleSource<T> mapResponse(ApiResponse<T> resp) throws Exception {

        if (resp == null) {
            return Single.error(new NetworkConnectionException());
        } else {
            if (resp.getCode() != 0) {
                return Single.error(new ResponseException(resp));
            } else {
                if (resp.getData() != null) {
                    return Single.just(resp.getData());
                }
                // A Single must deliver a value, so code 0 with null data fails here with a plain
                // Exception instead of finishing empty as the Maybe and Observable mappers do.
                return Single.error(new Exception("resp anyData is null"));
            }
        }
    }
}
