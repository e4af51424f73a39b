/*
 * Carries a storage failure's details alongside its message: whether it is classed as client or
 * service side, the HTTP status, the server's error code and the raw response body. All of these
 * are set after construction and printed together by toString.
 */
package com.yy.yycloud.bs2;

/**
 * A failure reported by the storage server, or a request that could not reach it.
 */
public class BS2ServiceException extends RuntimeException {

    public enum ErrorType {
        Client, Service
    }

    /**
     * Service unless a caller marks it Client; statusCode stays 0 until it is set.
     */
    private ErrorType errorType = ErrorType.Service;
    private int statusCode;
    private String errorCode;
    private String rawResponseContent;

    public BS2ServiceException(String message) {
        super(message);
    }

    public BS2ServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setRawResponseContent(String rawResponseContent) {
        this.rawResponseContent = rawResponseContent;
    }

    @Override
    public String toString() {
        // With nothing set after construction, this reads as the message followed by "[Service 0
        // null] null".
        return super.toString() + " [" + errorType + " " + statusCode + " " + errorCode + "] " + rawResponseContent;
    }
}
