/*
 * Stand-in for the revenue SDK base (package absent, outside code): one answer: its command and JSON body.
 */
package com.yy.mobile.framework.revenuesdk.baseapi.protocolbase;

public class ResponseData {
    public int cmd;
    public String data;

    public ResponseData(int cmd, String data) {
        this.cmd = cmd;
        this.data = data;
    }
}
