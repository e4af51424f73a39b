/*
 * Stand-in for the revenue SDK base (package absent, outside code): a broadcast's uri and JSON body.
 */
package com.yy.mobile.framework.revenuesdk.baseapi.protocolbase;

import org.json.JSONObject;

public class BroadcastData {
    private final long uri;
    private final String jsonMsg;

    public BroadcastData(long uri, String jsonMsg) {
        this.uri = uri;
        this.jsonMsg = jsonMsg;
    }

    public long getUri() {
        return uri;
    }

    public JSONObject getJson() {
        try {
            return new JSONObject(jsonMsg);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
