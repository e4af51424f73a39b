/*
 * Parses the received-props response JSON in the constructor: header fields first, then one
 * RecvPropsInfo per object in the recvPropsList array, all exposed through getters. Parsing stops
 * at the first exception, which is logged, so fields and entries after that point are missing.
 */
package com.yy.mobile.framework.revenuesdk.gift.protocol;

import com.yy.mobile.framework.revenuesdk.baseapi.log.RevenueLog;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.IBaseJsonResponse;
import com.yy.mobile.framework.revenuesdk.gift.model.RecvPropsInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取道具数量
 */
public class GetUserReceivePropsAmountResponse implements IBaseJsonResponse {

    private String seq;
    private long uid;
    private int result;
    private String message;
    private int usedChannel;
    private int appId;
    private List<RecvPropsInfo> recvPropsList;

    public GetUserReceivePropsAmountResponse(String responseJson) {
        parserResponse(responseJson);
    }

    @Override
    public void parserResponse(String responseJson) {
        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            seq = jsonObject.optString("seq", "");
            uid = jsonObject.optLong("uid", 0);
            result = jsonObject.optInt("result", 0);
            message = jsonObject.optString("message", "");
            appId = jsonObject.optInt("appId", 0);
            usedChannel = jsonObject.optInt("usedChannel", 0);
            // Allocated before the array check, so a missing or empty recvPropsList array gives an
            // empty list, not null; only input that fails to parse leaves it null.
            recvPropsList = new ArrayList<RecvPropsInfo>();

            //循环礼物列表
            JSONArray jsonArray = jsonObject.optJSONArray("recvPropsList");
            if (jsonArray == null || jsonArray.length() <= 0) {
                // An early return here loses nothing, because every header field has already been
                // read.
                return;
            }
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject propObject = jsonArray.optJSONObject(j);
                // Skips entries that are not JSON objects, such as a number or null in the array.
                if (propObject == null) {
                    continue;
                }
                RecvPropsInfo recvPropsInfo = new RecvPropsInfo();
                recvPropsInfo.propsId = propObject.optInt("propsId", 0);
                recvPropsInfo.count = propObject.optInt("count", 0);
                recvPropsInfo.propName = propObject.optString("propName", "");
                recvPropsInfo.iconUrl = propObject.optString("iconUrl", "");
                // priority is read with optString, so a numeric 10 in the JSON arrives as the
                // string 10.
                recvPropsInfo.priority = propObject.optString("priority", "");
                recvPropsInfo.tagBgImgUrl = propObject.optString("tagBgImgUrl", "");
                recvPropsInfo.tagName = propObject.optString("tagName", "");
                // Entries keep the order of the array.
                recvPropsList.add(recvPropsInfo);
            }

        } catch (Exception e) {
            RevenueLog.error("", "parserResponse error.", e);
        }
    }

    public String getSeq() {
        return seq;
    }

    public long getUid() {
        return uid;
    }

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public int getAppId() {
        return appId;
    }

    public int getUsedChannel() {
        return usedChannel;
    }

    public List<RecvPropsInfo> getRecvPropsList() {
        return recvPropsList;
    }
}
