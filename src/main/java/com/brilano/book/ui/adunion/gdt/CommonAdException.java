/*
 * Wraps an ad SDK error code and message in a Throwable whose message is errMsg.
 */
package com.brilano.book.ui.adunion.gdt;

/**
 * {@link com.qq.e.comm.util.AdError}
 *
 */
public class CommonAdException extends Throwable {
    int errCode;

    String errMsg;

    public CommonAdException(int errCode, String errMsg) {
        super(errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
