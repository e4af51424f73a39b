/* Stand-in for the Sigmob WindAd SDK, which can't be had here: why a request failed. */
package com.sigmob.windad;

public enum WindAdError {
    ERROR_SIGMOB_NOT_READY(600100),
    ERROR_SIGMOB_AD_NO_FILL(200000);

    private final int errorCode;

    WindAdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
