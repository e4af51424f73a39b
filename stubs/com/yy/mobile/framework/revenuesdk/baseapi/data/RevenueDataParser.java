/*
 * Stand-in for the revenue SDK base (package absent, outside code): hands the server's answers, unicasts and broadcasts
 * to the receiver of the app id they carry. Wire form (own to this replacement): a JSON object
 * {"cmd"|"uri", "appId", "jsonMsg"} in UTF-8.
 */
package com.yy.mobile.framework.revenuesdk.baseapi.data;

import com.yy.mobile.framework.revenuesdk.baseapi.log.RevenueLog;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.BroadcastData;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.ResponseData;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.UnicastData;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RevenueDataParser {
    public static final RevenueDataParser INSTANCE = new RevenueDataParser();

    private final Map<Integer, IRevenueDataReceiver> receivers = new ConcurrentHashMap<>();

    private RevenueDataParser() {
    }

    public void addDataReceiver(int appId, IRevenueDataReceiver receiver) {
        receivers.put(appId, receiver);
    }

    private static JSONObject parse(byte[] data) {
        try {
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (Exception e) {
            RevenueLog.error("RevenueDataParser", "bad revenue data", e);
            return null;
        }
    }

    public void parserRevenueResponseData(byte[] data) {
        JSONObject json = parse(data);
        IRevenueDataReceiver receiver = json == null ? null : receivers.get(json.optInt("appId"));
        if (receiver != null) {
            receiver.onResponseData(json.optInt("appId"), new ResponseData(json.optInt("cmd"), json.optString("jsonMsg")));
        }
    }

    public void parserRevenueUnicastData(com.yy.mobile.framework.revenuesdk.baseapi.data.UnicastData data) {
        JSONObject json = parse(data.data);
        IRevenueDataReceiver receiver = json == null ? null : receivers.get(json.optInt("appId"));
        if (receiver != null) {
            receiver.onUnicastData(json.optInt("appId"), new UnicastData(json.optLong("uri"), json.optString("jsonMsg"),
                    json.optLong("fromUid"), data.uid));
        }
    }

    public void parserRevenueBroadcastData(com.yy.mobile.framework.revenuesdk.baseapi.data.BroadcastData data) {
        JSONObject json = parse(data.data);
        IRevenueDataReceiver receiver = json == null ? null : receivers.get(json.optInt("appId"));
        if (receiver != null) {
            receiver.onBroadcastData(json.optInt("appId"), new BroadcastData(json.optLong("uri"), json.optString("jsonMsg")));
        }
    }

    public void onRequestError(int appId, int errorCode, String seq, String errorMsg) {
        IRevenueDataReceiver receiver = receivers.get(appId);
        if (receiver != null) {
            receiver.onRequestError(appId, errorCode, seq, errorMsg);
        }
    }
}
