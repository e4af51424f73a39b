/*
 * Carries an ad error code and its message in a throwable whose getMessage returns the same
 * message.
 */
package com.brilano.book.ui.adunion.gdt;

/**
 * 广点通封装的异常类。
 *
 */

public class GDTAdException extends Throwable {
    int errCode;
    String errMsg;

    public GDTAdException(int errCode, String errMsg) {
        super(errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
