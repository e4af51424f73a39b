/*
 * Stand-in for the revenue SDK base (package absent, outside code): a request whose body constructPSCIMessageRequest builds into request.
 */
package com.yy.mobile.framework.revenuesdk.baseapi.protocolbase;

public abstract class BasePSCIRequest implements RequestData {
    protected PSCIMessageRequest request;

    public abstract void constructPSCIMessageRequest();

    @Override
    public byte[] marshall() {
        constructPSCIMessageRequest();
        return request.marshall();
    }
}
