/*
 * Builds the user props request: the caller sets uid, sid, ssid, appId, usedChannel and seq, then
 * constructPSCIMessageRequest writes them under command 1012 into a JSON body and wraps it in a
 * PSCIMessageRequest kept in the inherited psciMessageRequest field.
 */
package com.yy.mobile.framework.revenuesdk.gift.protocol;

import com.yy.mobile.framework.revenuesdk.baseapi.log.RevenueLog;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.BaseJsonRequest;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.PSCIMessageRequest;

import org.json.JSONObject;

/**
 * 获取用户道具列表
 */
public class GetUserPropsRequest extends BaseJsonRequest {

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
            jsonObject.put("cmd", 1012);
            // A null seq is left out of the body, because org.json drops a key whose put value is
            // null.
            jsonObject.put("seq", seq);
            jsonObject.put("uid", uid);
            jsonObject.put("sid", sid);
            jsonObject.put("ssid", ssid);
            jsonObject.put("appId", appId);
            jsonObject.put("usedChannel", usedChannel);
            requestJson = jsonObject.toString();
        } catch (Exception e) {
            RevenueLog.error("GetUserPropsRequest", "constructPSCIMessageRequest error.", e);
        }
        // Built after the try block even when it failed, with requestJson still at its initial
        // value in that case; 1012 matches the cmd written into the body.
        psciMessageRequest = new PSCIMessageRequest(1012, appId, 0, requestJson);
    }
}
