/* Stand-in for the Huawei HMS push SDK (see HuaweiApiClient): HMS is never available (non-zero). */
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return HuaweiApiClient.SERVICE_MISSING;
    }
}
