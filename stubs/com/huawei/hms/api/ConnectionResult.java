/* Stand-in for the Huawei HMS push SDK (see HuaweiApiClient): why a connection failed. */
package com.huawei.hms.api;

public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
