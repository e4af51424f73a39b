/*
 * Builds the JSON body for command 1001, a balance query that carries only the caller's identity,
 * session and channel fields. It wraps that body in the PSCIMessageRequest kept in request.
 */
package com.yy.mobile.framework.revenuesdk.gift.protocol;

import com.yy.mobile.framework.revenuesdk.baseapi.log.RevenueLog;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.BasePSCIRequest;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.PSCIMessageRequest;

import org.json.JSONObject;

/**
 * 平台币余额请求
 *
 */
public class ToInfoRequest extends BasePSCIRequest {
    public String seq;
    public long uid;
    public long sid;
    public long ssid;
    public int appId; //应用id
    public int usedChannel;

    @Override
    public void constructPSCIMessageRequest() {
        String str = "";
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("cmd", 1001);
            jsonObj.put("seq", seq);
            jsonObj.put("uid", uid);
            jsonObj.put("sid", sid);
            jsonObj.put("ssid", ssid);
            jsonObj.put("appId", appId);
            jsonObj.put("usedChannel", usedChannel);
            str = jsonObj.toString();
        } catch (Exception e2) {
            RevenueLog.error("ToInfoRequest", "constructPSCIMessageRequest error.", e2);
        }
        // Command 1001 here must match the cmd written into the body. If building the body throws,
        // the request is still created, with an empty body.
        this.request = new PSCIMessageRequest(1001, appId, 0, str);
    }
}
