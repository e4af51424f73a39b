/*
 * Stand-in for the revenue SDK base (package absent, outside code): a broadcast as the service channel delivered it.
 */
package com.yy.mobile.framework.revenuesdk.baseapi.data;

public class BroadcastData {
    public long uid;
    public long groupId;
    public long groupType;
    public String serviceName;
    public String funcName;
    public byte[] data;
}
