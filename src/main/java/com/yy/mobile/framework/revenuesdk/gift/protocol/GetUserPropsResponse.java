/*
 * Parses the user props response JSON in the constructor into header fields and a PropsAmountInfo
 * whose list holds one PropsAmount per object in the propsList array; getters expose the results.
 * An exception is logged and stops parsing, leaving fields that come later at their defaults.
 */
package com.yy.mobile.framework.revenuesdk.gift.protocol;

import com.yy.mobile.framework.revenuesdk.baseapi.log.RevenueLog;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.IBaseJsonResponse;
import com.yy.mobile.framework.revenuesdk.gift.model2.PropsAmountInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取用户道具列表
 */
public class GetUserPropsResponse implements IBaseJsonResponse {

    private String seq;
    private long uid;
    private int result;
    private String message;
    private int usedChannel;
    private int appId;
    private PropsAmountInfo propsList;

    public GetUserPropsResponse(String responseJson) {
        parserResponse(responseJson);
    }

    @Override
    public void parserResponse(String responseJson) {
        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            seq = jsonObject.optString("seq", "");
            uid = jsonObject.optLong("uid", 0);
            // result defaults to 0 when absent; if the input is not valid JSON, every field stays
            // at its Java default and propsList stays null.
            result = jsonObject.optInt("result", 0);
            message = jsonObject.optString("message", "");
            appId = jsonObject.optInt("appId", 0);
            usedChannel = jsonObject.optInt("usedChannel", 0);
            // Created before the array is read, so a missing or empty propsList array still yields
            // an object, with appId set and an empty list.
            propsList = new PropsAmountInfo();

            final JSONArray jsonArray = jsonObject.optJSONArray("propsList");
            PropsAmountInfo.PropsAmount propInfo;
            List<PropsAmountInfo.PropsAmount> propList = new ArrayList<>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject userPropsObj = jsonArray.optJSONObject(j);
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than the array: [{...}, 5, {...}] gives two entries.
                    if (userPropsObj == null) continue;
                    propInfo = new PropsAmountInfo.PropsAmount();
                    // Only propsId, count and expireCount are read here; propsName, amount and
                    // expireDate keep null, 0 and null.
                    propInfo.propsId = userPropsObj.optInt("propsId", 0);
                    propInfo.count = userPropsObj.optInt("count", 0);
                    propInfo.expireCount = userPropsObj.optInt("expireCount", 0);
                    propList.add(propInfo);
                }
            }

            // Set after the loop, so an exception inside the loop leaves propsList with appId 0
            // and propsAmounts null.
            propsList.appId = appId;
            propsList.propsAmounts = propList;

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

    public PropsAmountInfo getPropsList() {
        return propsList;
    }

    public int getUsedChannel() {
        return usedChannel;
    }
}
