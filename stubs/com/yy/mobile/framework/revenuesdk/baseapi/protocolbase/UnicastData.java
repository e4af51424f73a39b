/*
 * Stand-in for the revenue SDK base (package absent, outside code): a unicast's uri, JSON body, sender and receiver.
 */
package com.yy.mobile.framework.revenuesdk.baseapi.protocolbase;

public class UnicastData extends BroadcastData {
    private final long fromUid;
    private final long toUid;

    public UnicastData(long uri, String jsonMsg, long fromUid, long toUid) {
        super(uri, jsonMsg);
        this.fromUid = fromUid;
        this.toUid = toUid;
    }

    public int getFromUid() {
        return (int) fromUid;
    }

    public int getToUid() {
        return (int) toUid;
    }
}
