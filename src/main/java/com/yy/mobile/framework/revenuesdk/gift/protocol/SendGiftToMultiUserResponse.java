/*
 * Turns the JSON reply to the multi-receiver gift command into fields that the getters return. The
 * constructor parses at once through parserResponse, and the getters only return what that parse
 * stored. Missing keys fall back to the defaults given in the opt calls. Any exception is logged
 * and swallowed, so construction itself does not fail.
 */
package com.yy.mobile.framework.revenuesdk.gift.protocol;

import com.yy.mobile.framework.revenuesdk.baseapi.log.RevenueLog;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.IBaseJsonResponse;
import com.yy.mobile.framework.revenuesdk.gift.model.SendMultiGiftParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 赠送礼物响应
 *
 */
public class SendGiftToMultiUserResponse implements IBaseJsonResponse {
    private String seq;
    private long uid;
    private int result;
    private int usedChannel;
    private String message; // 结果消息
    private int propsId; // 礼物id
    private int count; // 赠送礼物数量
    private int appId; // 应用id
    private long senderUid; // 赠送礼物者uid
    private String senderNickname; // 赠送礼物者昵称
    private String expand;
    private String confirmUrl;
    /**
     * Starts empty, and parserResponse appends to it without clearing it, so a second call to
     * parserResponse adds the receivers again.
     */
    private List<SendMultiGiftParam.RecverUserInfo> recverUserInfos = new ArrayList();

    public SendGiftToMultiUserResponse(String jsonStr) {
        parserResponse(jsonStr);
    }


    @Override
    public void parserResponse(String jsonStr) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            this.seq = jsonObj.optString("seq", "");
            this.uid = jsonObj.optLong("uid", 0);
            // A missing result reads as -1 here, while ToInfoResponse uses 0 for the same key.
            this.result = jsonObj.optInt("result", -1);
            this.usedChannel = jsonObj.optInt("usedChannel", -1);
            this.message = jsonObj.optString("message", "");
            this.propsId = jsonObj.optInt("propsId", 0);
            this.count = jsonObj.optInt("count", 0);
            this.appId = jsonObj.optInt("appId", 0);
            JSONObject senderUserObj = jsonObj.optJSONObject("senderUserInfo");
            // Without a senderUserInfo object, senderUid stays 0 and senderNickname stays null
            // rather than "".
            if (senderUserObj != null) {
                this.senderUid = senderUserObj.optLong("uid", 0);
                this.senderNickname = senderUserObj.optString("nickName", "");
            }
            JSONArray tmpArray = jsonObj.optJSONArray("recverUserInfos");
            if (tmpArray != null) {
                for (int i = 0; i < tmpArray.length(); i++) {
                    JSONObject tmpObj = tmpArray.optJSONObject(i);
                    // An array entry that is not a JSON object makes tmpObj null, and the call
                    // throws here. The catch below then ends the parse, so later receivers, expand
                    // and confirmUrl remain unset. Only uid, yyno and nickName are read back for
                    // each receiver.
                    SendMultiGiftParam.RecverUserInfo userBean = new SendMultiGiftParam.RecverUserInfo(tmpObj.optLong("uid"));
                    userBean.yyno = tmpObj.optString("yyno", "");
                    userBean.nickName = tmpObj.optString("nickName", "");
                    this.recverUserInfos.add(userBean);
                }
            }
            this.expand = jsonObj.optString("expand", "");
            this.confirmUrl = jsonObj.optString("confirmUrl", "");
        } catch (Exception e2) {
            RevenueLog.error("SendGiftToMultiUserResponse", "parserResponse error.", e2);
        }
    }

    /**
     * 序列号，与请求中序列号一致
     *
     * @return
     */
    public String getSeq() {
        return seq;
    }

    /**
     * 发送者用户id
     *
     * @return
     */
    public long getUid() {
        return uid;
    }

    /**
     * 返回结果 参见错误码
     *
     * @return
     */
    public int getResult() {
        return result;
    }

    /**
     * 结果消息
     *
     * @return
     */
    public String getMessage() {
        return message;
    }

    /**
     * 礼物id
     *
     * @return
     */
    public int getPropsId() {
        return propsId;
    }

    /**
     * 赠送礼物数量
     *
     * @return
     */
    public int getCount() {
        return count;
    }

    /**
     * 应用id
     *
     * @return
     */
    public int getAppId() {
        return appId;
    }

    /**
     * 赠送礼物者uid
     *
     * @return
     */
    public long getSenderUid() {
        return senderUid;
    }

    /**
     * 赠送礼物者昵称
     *
     * @return
     */
    public String getSenderNickname() {
        return senderNickname;
    }

    /**
     * 扩展字段
     *
     * @return
     */
    public String getExpand() {
        return expand;
    }

    /**
     * 确认提示语url
     *
     * @return
     */
    public String getConfirmUrl() {
        return confirmUrl;
    }
}
