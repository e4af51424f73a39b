/*
 * Builds the JSON body for using a backpack item as a gift, naming the sender, the receiver, the
 * real receiver and an anchor. It wraps that body in the PSCIMessageRequest kept in request. isV2
 * selects the command id, which goes into both the body and the wrapper.
 */
package com.yy.mobile.framework.revenuesdk.gift.protocol;

import com.yy.mobile.framework.revenuesdk.baseapi.log.RevenueLog;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.BasePSCIRequest;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.PSCIMessageRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用背包消耗请求
 *
 */
public class UseItemRequest extends BasePSCIRequest {
    public String seq;
    public long uid;
    public long sid;
    public long ssid;
    public int appId;
    public int usedChannel;
    public int propsId; //礼物id
    public int count; //赠送礼物数量
    public long senderUid; //送礼者uid
    public String senderNickname; //送礼者昵称
    public long recverUid; //接收礼物者uid
    public String recverNickname; //接收礼物者昵称
    public long realRecverUid; //实际收礼接收者的uid
    public String realRecverNickname; //实际收礼接收者的昵称
    public long anchorUid; //主播uid
    public String expand;
    public boolean isV2;
    public String payGateOrderId;
    public String payWay;
    public String payAdditionInfo;

    @Override
    public void constructPSCIMessageRequest() {
        String str = "";
        JSONObject jsonObj = new JSONObject();
        // The command is 1007 by default and 1009 when isV2 is true. It is chosen before the try
        // block, so the wrapper below uses the same id even if building the body fails.
        int cmdId = 1007;
        if (this.isV2) {
            cmdId = 1009;
        }
        try {
            jsonObj.put("cmd", cmdId);
            jsonObj.put("seq", this.seq);
            jsonObj.put("uid", this.uid);
            jsonObj.put("sid", this.sid);
            jsonObj.put("ssid", this.ssid);
            jsonObj.put("appId", this.appId);
            jsonObj.put("usedChannel", this.usedChannel);
            jsonObj.put("propsId", this.propsId);
            jsonObj.put("count", this.count);
            // JSON keys are case-sensitive, so these spellings must be kept exactly as written:
            // senderuid and recveruid are lowercase, realRecveruid is mixed case. UseItemResponse
            // reads the sender uid back under senderUid.
            jsonObj.put("senderuid", this.senderUid);
            jsonObj.put("sendernickname", this.senderNickname);
            jsonObj.put("recveruid", this.recverUid);
            jsonObj.put("recvernickname", this.recverNickname);
            jsonObj.put("realRecveruid", this.realRecverUid);
            jsonObj.put("realRecvernickname", this.realRecverNickname);
            jsonObj.put("anchorUid", this.anchorUid);
            jsonObj.put("expand", this.expand);
            jsonObj.put("payGateOrderId", this.payGateOrderId);
            jsonObj.put("payWay", this.payWay);
            jsonObj.put("payAdditionInfo", this.payAdditionInfo);
            str = jsonObj.toString();
        } catch (JSONException e) {
            RevenueLog.error("UseItemRequest", "constructPSCIMessageRequest error.", e);
        }
        // If the JSON build threw, the body is the empty string set at the top of the method.
        this.request = new PSCIMessageRequest(cmdId, appId, 0, str);
    }
}
