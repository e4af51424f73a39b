/*
 * Stand-in for the revenue SDK base (package absent, outside code): a request that marshals itself.
 */
package com.yy.mobile.framework.revenuesdk.baseapi.protocolbase;

public interface RequestData {
    byte[] marshall();
}
