/*
 * Stand-in for the revenue SDK base (package absent, outside code): sends a request's bytes to the revenue server.
 */
package com.yy.mobile.framework.revenuesdk.baseapi.data;

import java.util.ArrayList;

public interface IRevenueDataSender {
    void sendData(int appId, String seq, ArrayList<Integer> retryStrategy, byte[] data);
}
