/*
 * Stand-in for the revenue SDK base (package absent, outside code): receives what the revenue server sends an app.
 */
package com.yy.mobile.framework.revenuesdk.baseapi.data;

import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.BroadcastData;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.ResponseData;
import com.yy.mobile.framework.revenuesdk.baseapi.protocolbase.UnicastData;

public interface IRevenueDataReceiver {
    void onBroadcastData(int appId, BroadcastData data);

    void onUnicastData(int appId, UnicastData data);

    void onResponseData(int appId, ResponseData data);

    void onRequestError(int appId, int errorCode, String seq, String errorMsg);
}
