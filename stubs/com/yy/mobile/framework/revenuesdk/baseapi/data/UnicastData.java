/*
 * Stand-in for the revenue SDK base (package absent, outside code): a unicast as the service channel delivered it.
 */
package com.yy.mobile.framework.revenuesdk.baseapi.data;

public class UnicastData {
    public long uid;

    public String serviceName;
    public String funcName;
    public byte[] data;
}
