/* Stand-in for the YY A/B test SDK (its public part, which no registry serves): answer to a layer request. */
package com.yy.abtest;

import org.json.JSONObject;

public interface IGetLayerConfigCallback {
    void onCallback(JSONObject groupValue, int stateCode);
}
