/*
 * Stand-in for the revenue SDK base (package absent, outside code): a request whose body constructPSCIMessageRequest builds into psciMessageRequest.
 */
package com.yy.mobile.framework.revenuesdk.baseapi.protocolbase;

public abstract class BaseJsonRequest implements RequestData {
    protected PSCIMessageRequest psciMessageRequest;

    public abstract void constructPSCIMessageRequest();

    @Override
    public byte[] marshall() {
        constructPSCIMessageRequest();
        return psciMessageRequest.marshall();
    }
}
