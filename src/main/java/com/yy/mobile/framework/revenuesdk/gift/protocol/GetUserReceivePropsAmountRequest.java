/*
 * Builds the request for props a user has received: the caller sets anchorUid plus uid, sid, ssid,
 * appId, usedChannel and seq, then constructPSCIMessageRequest writes them under command 1006 into
 * a JSON body and wraps it in a PSCIMessageRequest kept in psciMessageRequest.
 */
package com.yy.mobile.framework.revenuesdk.gift.protocol;

import com.yy.mobile.framework.revenuesdk.baseapi.log.RevenueLog;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.BaseJsonRequest;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.PSCIMessageRequest;

import org.json.JSONObject;

/**
 * 获取道具数量
 */
public class GetUserReceivePropsAmountRequest extends BaseJsonRequest {

    /** 道具接收者的uid */
    public long anchorUid;
    /** 用户id */
    public long uid;
    /** 用户的登录session */
    public long sid;
    /** 用户的登录关联id */
    public long ssid;
    /** 业务线ID */
    public int appId;
    /** 渠道0-100：系统保留（0是默认值） */
    public int usedChannel;
    /** 业务自定义seq，后台原样返回 */
    public String seq;

    @Override
    public void constructPSCIMessageRequest() {
        String requestJson = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", 1006);
            // A null seq is dropped from the body by org.json; all the numeric fields are written
            // even when they are 0.
            jsonObject.put("seq", seq);
            jsonObject.put("uid", uid);
            jsonObject.put("sid", sid);
            jsonObject.put("ssid",ssid);
            jsonObject.put("appId", appId);
            jsonObject.put("usedChannel", usedChannel);
            jsonObject.put("anchorUid", anchorUid);
            requestJson = jsonObject.toString();
        } catch (Exception e) {
            RevenueLog.error("GetUserReceivePropsAmountRequest", "constructPSCIMessageRequest error.", e);
        }
        // Built even after a caught exception, with requestJson still at its initial value; 1006
        // matches the cmd in the body.
        psciMessageRequest = new PSCIMessageRequest(1006, appId, 0, requestJson);
    }
}
