/* Stand-in for the Huawei HMS push SDK (see HuaweiPush): a token request's outcome. */
package com.huawei.hms.support.api.push;

public class TokenResult {

    /** The return code of a request HMS never answered. */
    static final int NOT_CONNECTED = -1;

    public TokenRes getTokenRes() {
        return new TokenRes();
    }

    public static class TokenRes {
        public int getRetCode() {
            return NOT_CONNECTED;
        }
    }
}
