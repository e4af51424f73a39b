package com.yy.yycloud.bs2;

/**
 * A failure on the client side: bad arguments, I/O, or a wrapped cause.
 */
public class BS2ClientException extends RuntimeException {

    public BS2ClientException(String message) {
        super(message);
    }

    public BS2ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
