/* Stand-in for the YY A/B test SDK: the layer configs (table ABTEST_LAYER_CONFIG); see ExptConfigStore. */
package com.yy.abtest.configmanager;

import com.example.yyabtestsdk.R;
import com.yy.abtest.core.YYABTestClient;

public class ExptLayerConfigManager extends ExptConfigStore {
    public ExptLayerConfigManager(YYABTestClient client) {
        super(client, "ABTEST_LAYER_CONFIG", R.string.EXP_LAYER_DATA_URL, R.string.EXP_LAYER_DATA_URL_TEST);
    }
}
