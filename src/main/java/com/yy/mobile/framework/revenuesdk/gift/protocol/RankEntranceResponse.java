/*
 * Parses the leaderboard response JSON in the constructor into seq, result, message, cmd and a
 * list of RankInfo rows, one per object in the ranks array. An exception is logged and ends
 * parsing, so later fields keep their defaults.
 */
package com.yy.mobile.framework.revenuesdk.gift.protocol;

import com.yy.mobile.framework.revenuesdk.baseapi.log.RevenueLog;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.IBaseJsonResponse;
import com.yy.mobile.framework.revenuesdk.gift.model2.RankInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取排行榜
 */

public class RankEntranceResponse implements IBaseJsonResponse {

    private String seq;

    /** 错误码 */
    private int result;

    /** 错误信息 */
    private String message;

    /** 自描述协议号 */
    private int cmd;

    /** 排行榜集合 */
    private List<RankInfo> ranks;

    public RankEntranceResponse(String responseJson) {
        parserResponse(responseJson);
    }

    @Override
    public void parserResponse(String responseJson) {
        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            seq = jsonObject.optString("seq", "");
            // result defaults to 0 when absent, as do cmd and every row number.
            result = jsonObject.optInt("result", 0);
            message = jsonObject.optString("message", "");
            cmd = jsonObject.optInt("cmd", 0);
            // Created before the array check, so a response without ranks yields an empty list;
            // input that fails to parse leaves ranks null.
            ranks = new ArrayList<RankInfo>();

            //循环排行列表
            JSONArray jsonArray = jsonObject.optJSONArray("ranks");
            if (jsonArray == null || jsonArray.length() <= 0) {
                return;
            }
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject propObject = jsonArray.optJSONObject(j);
                // Non-object entries are skipped, so a row count can be smaller than the array
                // length.
                if (propObject == null) {
                    continue;
                }
                RankInfo rankInfo = new RankInfo();
                // Missing keys default to 0, so a row {} becomes uid 0, value 0, rank 0.
                rankInfo.uid = propObject.optLong("uid", 0);
                rankInfo.value = propObject.optLong("value", 0);
                rankInfo.rank = propObject.optInt("rank", 0);
                // Rows keep the array order; no sorting by rank happens here.
                ranks.add(rankInfo);
            }

        } catch (Exception e) {
            RevenueLog.error("RankEntranceResponse", "parserResponse error.", e);
        }
    }

    public String getSeq() {
        return seq;
    }

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<RankInfo> getRanks() {
        return ranks;
    }
}
