/*
 * Builds the leaderboard request: the caller fills uid, code, rtype, ctype, latest, size,
 * timeParam, appId, usedChannel and seq, then constructPSCIMessageRequest writes them under
 * command 1048 into a JSON body and wraps it in a PSCIMessageRequest on psciMessageRequest.
 */
package com.yy.mobile.framework.revenuesdk.gift.protocol;

import com.yy.mobile.framework.revenuesdk.baseapi.log.RevenueLog;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.BaseJsonRequest;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.PSCIMessageRequest;

import org.json.JSONObject;

/**
 * 获取排行榜
 */

public class RankEntranceRequest extends BaseJsonRequest {

    /** 用户id */
    public long uid;
    /** 排行榜 code 编码*/
    public String code;
    /** 排行榜类型（"week"/"day"/........） */
    public String rtype;
    /** 排行榜币种 "jewel"/"flower"/"geek_coin" */
    public String ctype;
    /** 排行榜是否取最近的 */
    public boolean latest;
    /** 排行榜数量*/
    public int size;
    /** 排行榜时间参数 */
    public int timeParam;
    /** 业务线ID */
    public int appId;
    /** 渠道0-100：系统保留（0是默认值） */
    public int usedChannel;
    /** 唯一 ID*/
    public String seq;

    @Override
    public void constructPSCIMessageRequest() {
        String requestJson = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", 1048);
            jsonObject.put("seq", seq);
            jsonObject.put("uid", uid);
            jsonObject.put("appId", appId);
            jsonObject.put("usedChannel", usedChannel);
            // code, rtype and ctype are strings, so any left null are dropped from the body by
            // org.json; size and timeParam are sent even when 0.
            jsonObject.put("code", code);
            jsonObject.put("rtype", rtype);
            jsonObject.put("ctype", ctype);
            // latest is written as a JSON boolean, not as 0 or 1.
            jsonObject.put("latest", latest);
            jsonObject.put("size", size);
            jsonObject.put("timeParam", timeParam);
            requestJson = jsonObject.toString();

        } catch (Exception e) {
            RevenueLog.error("RankEntranceRequest", "constructPSCIMessageRequest error.",
                    e);
        }
        // Runs after the try block in either outcome; after a failure requestJson keeps its
        // initial value.
        psciMessageRequest = new PSCIMessageRequest(1048, appId, 0, requestJson);
    }
}
