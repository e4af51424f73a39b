/*
 * Unchecked exception built from an ApiResponse; it uses the response message as its text and
 * keeps the code and message in fields.
 */
package com.brilano.book.http.exception;

import com.brilano.book.repository.ApiResponse;

public class ResponseException extends RuntimeException {

    private int code;

    private String msg;

    public <T> ResponseException(ApiResponse<T> response) {
        super(response.getMessage());
        this.code = response.getCode();
        this.msg = response.getMessage();
    }
}
