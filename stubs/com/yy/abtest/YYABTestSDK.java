/* Stand-in for the YY A/B test SDK (its public part, which no registry serves): the one client of the process. */
package com.yy.abtest;

import com.yy.abtest.core.YYABTestClient;

public final class YYABTestSDK {
    private static final YYABTestClient CLIENT = new YYABTestClient();

    private YYABTestSDK() {
    }

    public static YYABTestClient getInstance() {
        return CLIENT;
    }

    public static YYABTestClient getLayerInstance() {
        return CLIENT;
    }
}
