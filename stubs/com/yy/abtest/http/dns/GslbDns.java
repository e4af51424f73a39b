/* Stand-in for the YY A/B test SDK (its public part, which no registry serves): its HTTP DNS, which has nothing to resolve here (plain system DNS is used). */
package com.yy.abtest.http.dns;

import android.content.Context;

public final class GslbDns {
    private static final GslbDns INSTANCE = new GslbDns();

    private GslbDns() {
    }

    public static GslbDns inst() {
        return INSTANCE;
    }

    public void initHttpDns(Context context) {
    }
}
