/* Stand-in for the YY A/B test SDK: the key configs (table ABTEST_CONFIG); see ExptConfigStore. */
package com.yy.abtest.configmanager;

import com.example.yyabtestsdk.R;
import com.yy.abtest.core.YYABTestClient;

public class ExptConfigManager extends ExptConfigStore {
    public ExptConfigManager(YYABTestClient client) {
        super(client, "ABTEST_CONFIG", R.string.EXP_DATA_URL, R.string.EXP_DATA_URL_TEST);
    }
}
