/* Stand-in for the Huawei HMS push SDK (see com.huawei.hms.api.HuaweiApiClient): the push API. */
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;

public class HuaweiPush {

    public static final Object PUSH_API = new Object();

    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();

    public static class HuaweiPushApi {
        /** Without HMS no token is issued. */
        public PendingTokenResult getToken(HuaweiApiClient client) {
            return new PendingTokenResult();
        }
    }

    public static class PendingTokenResult {
        public TokenResult await() {
            return new TokenResult();
        }
    }
}
