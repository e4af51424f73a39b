/* Stand-in for the YY A/B test SDK (its public part, which no registry serves): one experiment: its key, its value and, for a layer, its group's JSON. */
package com.yy.abtest.config;

import org.json.JSONObject;

public class ExptConfig {
    public String key;
    public String value;
    public JSONObject groudValue;

    public ExptConfig(String key, String value) {
        this(key, value, new JSONObject());
    }

    public ExptConfig(String key, String value, JSONObject groudValue) {
        this.key = key;
        this.value = value;
        this.groudValue = groudValue;
    }
}
