/*
 * Maps an ApiResponse to an Observable of its data, and ResponseFlatMaps uses it to flatten
 * response streams. The apply method delegates to mapResponse.
 */
package com.brilano.book.repository;

import com.brilano.book.http.exception.NetworkConnectionException;
import com.brilano.book.http.exception.ResponseException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class ResponseToObservableMapper<T> implements Function<ApiResponse<T>, ObservableSource<T>> {

    public ResponseToObservableMapper() {
    }

    @Override
    public ObservableSource<T> apply(ApiResponse<T> tApiResponse) throws Exception {
        return mapResponse(tApiResponse);
    }

    public ObservableSource<T> mapResponse(ApiResponse<T> resp) throws Exception {
        // A null response is reported as a network failure, and a nonzero code as a
        // ResponseException holding the response.
        if (resp == null) {
            return Observable.error(new NetworkConnectionException());
        } else {
            if (resp.getCode() != 0) {
                return Observable.error(new ResponseException(resp));
            } else {
                // Code 0 with data emits exactly one item and then completes. Code 0 without data
                // only completes, so downstream onNext is never called.
                if (resp.getData() != null) {
                    return Observable.just(resp.getData());
                }
                return Observable.empty();
            }
        }
    }
}
