/*
 * Parses the reply to the backpack-use command into fields exposed by getters. The constructor
 * calls parserResponse right away. Every value comes from a top-level key with a default, so a
 * missing key gives 0, -1 for result, or "" rather than null. Any exception is logged and
 * swallowed, and any field not yet set stays at its Java default.
 */
package com.yy.mobile.framework.revenuesdk.gift.protocol;

import com.yy.mobile.framework.revenuesdk.baseapi.log.RevenueLog;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.IBaseJsonResponse;

import org.json.JSONObject;

/**
 * 使用背包消耗响应
 *
 */
public class UseItemResponse implements IBaseJsonResponse {
    private String seq;
    private long uid;
    private int result;
    private String message; // 结果消息
    private int propsId; // 礼物id
    private int count; // 赠送礼物数量
    private int appId; // 应用id
    private long senderUid; // 送礼者uid
    private String senderNickname; // 送礼者昵称
    private long recverUid; // 接收礼物者uid
    private String recverNickname; // 接收礼物者昵称
    private long realRecverUid; // 实际收礼者uid
    private String realRecverNickname; // 实际收礼者昵称

    private String expand; //扩展字段
    private String confirmUrl; ////确认提示
    private int buyCount; //购买的道具数量


    public UseItemResponse(String jsonStr) {
        parserResponse(jsonStr);
    }


    @Override
    public void parserResponse(String jsonStr) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            this.seq = jsonObj.optString("seq", "");
            this.uid = jsonObj.optLong("uid", 0);
            // A missing result reads as -1, so 0 is only seen when the reply actually carries it.
            this.result = jsonObj.optInt("result", -1);
            this.message = jsonObj.optString("message", "");
            this.propsId = jsonObj.optInt("propsId", 0);
            this.count = jsonObj.optInt("count", 0);
            this.appId = jsonObj.optInt("appId", 0);
            // This reads the key senderUid, while UseItemRequest writes senderuid and this method
            // reads sendernickname in lowercase. Key lookup is case-sensitive, so a reply that
            // uses senderuid leaves senderUid at 0.
            this.senderUid = jsonObj.optLong("senderUid", 0);
            this.senderNickname = jsonObj.optString("sendernickname", "");
            // The receiver keys match the request's spelling: recveruid, recvernickname,
            // realRecveruid and realRecvernickname.
            this.recverUid = jsonObj.optLong("recveruid", 0);
            this.recverNickname = jsonObj.optString("recvernickname", "");
            this.realRecverUid = jsonObj.optLong("realRecveruid", 0);
            this.realRecverNickname = jsonObj.optString("realRecvernickname", "");
            this.expand = jsonObj.optString("expand", "");
            this.confirmUrl = jsonObj.optString("confirmUrl", "");
            // buyCount has no counterpart in UseItemRequest, and it defaults to 0 when the reply
            // leaves it out.
            this.buyCount = jsonObj.optInt("buyCount", 0);
        } catch (Exception e2) {
            // Every read above uses an opt method with a default, so only the JSONObject
            // constructor throws here. When it does, every field stays null or 0.
            RevenueLog.error("UseItemResponse", "parserResponse error.", e2);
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
     * 发送者用户uid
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
     * 送礼者uid
     *
     * @return
     */
    public long getSenderUid() {
        return senderUid;
    }

    /**
     * 送礼者昵称
     *
     * @return
     */
    public String getSenderNickname() {
        return senderNickname;
    }

    /**
     * 接收礼物者uid
     *
     * @return
     */
    public long getRecverUid() {
        return recverUid;
    }

    /**
     * 接收礼物者昵称
     *
     * @return
     */
    public String getRecverNickname() {
        return recverNickname;
    }

    /**
     * 实际收礼者uid
     *
     * @return
     */
    public long getRealRecverUid() {
        return realRecverUid;
    }

    /**
     * 实际收礼者昵称
     *
     * @return
     */
    public String getRealRecverNickname() {
        return realRecverNickname;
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

    /**
     * 购买的道具数量
     *
     * @return
     */
    public int getBuyCount() {
        return buyCount;
    }
}
