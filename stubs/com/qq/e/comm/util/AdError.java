/* Stand-in for the GDT (Tencent ads) SDK, which can't be had here: the error its callbacks hand over. */
package com.qq.e.comm.util;

public class AdError {
    /** The code the stand-in answers every request with: no ad filled. */
    public static final int NO_FILL = 5004;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public static AdError noFill() {
        return new AdError(NO_FILL, "no ad (stand-in SDK)");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
