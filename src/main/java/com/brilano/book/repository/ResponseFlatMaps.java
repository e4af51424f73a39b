/*
 * Unwraps a stream of ApiResponse into the data items it carries, flat-mapping each response
 * through ResponseToObservableMapper.
 */
package com.brilano.book.repository;

import io.reactivex.Observable;

public final class ResponseFlatMaps {

    public ResponseFlatMaps() {
    }

    public static <T> Observable<T> flattenResponse(Observable<ApiResponse<T>> observable) {
        return observable.flatMap(new ResponseToObservableMapper<T>());
    }
}
