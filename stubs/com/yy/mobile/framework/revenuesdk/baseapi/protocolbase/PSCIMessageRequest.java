/*
 * Stand-in for the revenue SDK base (package absent, outside code): a request's command, app id, version and JSON body,
 * marshalled as the JSON object {"cmd", "appId", "version", "jsonMsg"} in UTF-8.
 */
package com.yy.mobile.framework.revenuesdk.baseapi.protocolbase;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class PSCIMessageRequest {
    public final int cmd;
    public final int appId;
    public final int version;
    public final String jsonMsg;

    public PSCIMessageRequest(int cmd, int appId, int version, String jsonMsg) {
        this.cmd = cmd;
        this.appId = appId;
        this.version = version;
        this.jsonMsg = jsonMsg;
    }

    public byte[] marshall() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", cmd).put("appId", appId).put("version", version).put("jsonMsg", jsonMsg);
        } catch (Exception ignored) {
            // the keys are fixed and the values plain
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
