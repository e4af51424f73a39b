/*
 * Public ErrorBundle with an optional exception. If the no-argument constructor leaves it null,
 * the message falls back to "Unknown error"; otherwise it is the exception's own message, which
 * can itself be null.
 */
package com.brilano.book.http.exception;

/**
 * Wrapper around Exceptions used to manage errors.
 */
public class DefaultErrorBundle implements ErrorBundle {

    private Exception exception;

    public DefaultErrorBundle() {
    }

    public DefaultErrorBundle(Exception exception) {
        this.exception = exception;
    }

    @Override
    public Exception getException() {
        return exception;
    }

    @Override
    public String getErrorMessage() {
        return (this.exception != null) ? this.exception.getMessage() : "Unknown error";
    }
}
