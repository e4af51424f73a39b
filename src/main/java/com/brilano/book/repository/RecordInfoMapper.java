package com.brilano.book.repository;

import com.brilano.book.http.exception.NetworkConnectionException;
import com.brilano.book.http.exception.ResponseException;

import io.reactivex.functions.Function;

/**
 * Maps an ApiResponse to its data, as ResponseToObservableMapper does for a stream: a null response
 * fails with NetworkConnectionException and a nonzero code with ResponseException.
 */
public class RecordInfoMapper<T> implements Function<ApiResponse<T>, T> {

    @Override
    public T apply(ApiResponse<T> response) throws Exception {
        if (response == null) {
            throw new NetworkConnectionException();
        }
        if (response.getCode() != 0) {
            throw new ResponseException(response);
        }
        return response.getData();
    }
}
