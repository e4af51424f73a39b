/*
 * Stand-in for the YY service channel SDK (com.yy.platform.baseservice), which can't be had here: see
 * YYServiceCore, which carries requests, broadcasts and unicasts to the replacement server.
 */
package com.yy.platform.baseservice;

public interface IRPCChannel {
    interface RPCCallback<T> {
        void onSuccess(int requestId, T response);

        void onFail(int requestId, int errorCode, int reasonCode, Exception e);
    }
}
