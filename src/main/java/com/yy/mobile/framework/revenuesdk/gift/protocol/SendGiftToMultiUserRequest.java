/*
 * Builds the JSON body for command 1042, which sends a gift from one sender to a list of
 * receivers. It wraps that body in the PSCIMessageRequest that BasePSCIRequest holds in request.
 * Callers fill the public fields, including recverUserInfos, and then call
 * constructPSCIMessageRequest. The body is rebuilt from the current field values on each call.
 */
package com.yy.mobile.framework.revenuesdk.gift.protocol;

import com.yy.mobile.framework.revenuesdk.baseapi.log.RevenueLog;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.BasePSCIRequest;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.PSCIMessageRequest;
import com.yy.mobile.framework.revenuesdk.gift.model.SendMultiGiftParam;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赠送礼物请求
 *
 */
public class SendGiftToMultiUserRequest extends BasePSCIRequest {

    public String seq;
    public long uid;
    public long sid;
    public long ssid;
    public int appId;
    public int usedChannel;
    public int propsId;
    public int count;
    public long senderUid;
    public String senderNickname;
    public String expand;
    public boolean isV2;
    public String payGateOrderId;
    public String payWay;
    public String payAdditionInfo;
    public String ticket;
    public List<SendMultiGiftParam.RecverUserInfo> recverUserInfos;

    @Override
    public void constructPSCIMessageRequest() {
        String str = "";
        JSONObject jsonObj = new JSONObject();
        try {
            // The same 1042 is passed to PSCIMessageRequest at the end of the method, so the
            // body's cmd and the wrapper's command id must be changed together.
            jsonObj.put("cmd", 1042);
            jsonObj.put("seq", this.seq);
            jsonObj.put("ticket", this.ticket);
            jsonObj.put("uid", this.uid);
            jsonObj.put("sid", this.sid);
            jsonObj.put("ssid", this.ssid);
            jsonObj.put("appId", this.appId);
            jsonObj.put("usedChannel", this.usedChannel);
            jsonObj.put("propsId", this.propsId);
            jsonObj.put("count", this.count);
            // 封装发送者信息
            JSONObject sendUserObj = new JSONObject();
            sendUserObj.put("uid", this.senderUid);
            // The sender's yyno is sent as an empty string; only uid and nickName come from
            // fields.
            sendUserObj.put("yyno", "");
            sendUserObj.put("nickName", this.senderNickname);
            jsonObj.put("senderUserInfo", sendUserObj);
            // 封装接受者信息
            JSONArray array = new JSONArray();
            // recverUserInfos must be set before this call: a null list throws from size(), and
            // the JSONException handler does not catch that. Receivers are written in list order,
            // so a list of two entries gives a two-element array.
            for (int i = 0; i < this.recverUserInfos.size(); i++) {
                JSONObject recvObj = new JSONObject();
                recvObj.put("uid", this.recverUserInfos.get(i).uid);
                recvObj.put("yyno", this.recverUserInfos.get(i).yyno);
                recvObj.put("nickName", this.recverUserInfos.get(i).nickName);
                recvObj.put("expand", this.recverUserInfos.get(i).expand);
                array.put(recvObj);
            }
            jsonObj.put("recverUserInfos", array);
            jsonObj.put("expand", this.expand);
            jsonObj.put("payGateOrderId", this.payGateOrderId);
            jsonObj.put("payWay", this.payWay);
            jsonObj.put("payAdditionInfo", this.payAdditionInfo);
            str = jsonObj.toString();
        } catch (JSONException e) {
            RevenueLog.error("SendGiftToMultiUserRequest", "constructPSCIMessageRequest error.", e);
        }
        // This also runs after a JSONException, so a failed build still produces a request whose
        // body is the empty string assigned at the start of the method.
        this.request = new PSCIMessageRequest(1042, appId, 0, str);
    }
}
