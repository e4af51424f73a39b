/*
 * Stand-in for the revenue SDK base (package absent, outside code): an answer read from its JSON body.
 */
package com.yy.mobile.framework.revenuesdk.baseapi.protocolbase;

public interface IBaseJsonResponse {
    void parserResponse(String str);
}
