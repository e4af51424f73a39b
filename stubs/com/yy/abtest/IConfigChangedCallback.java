/* Stand-in for the YY A/B test SDK (its public part, which no registry serves): told when the layers arrive. */
package com.yy.abtest;

import org.json.JSONObject;

public interface IConfigChangedCallback {
    void onCallback(JSONObject groupValue, int stateCode);
}
