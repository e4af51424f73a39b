/*
 * Stand-in for the YY service channel SDK (com.yy.platform.baseservice), which can't be had here: see
 * YYServiceCore, which carries requests, broadcasts and unicasts to the replacement server.
 */
package com.yy.platform.baseservice.task;

import android.os.Bundle;

import java.util.Map;

public class RPCTask {
    public static class RequestParam {
        public final String mContext;
        public final String mServerName;
        public final String mFuncName;
        public final byte[] mRequestData;
        public final String mProtoType;
        public final Map<String, String> mServerRouteArgs;
        public final Map<String, String> mHeaders;
        public final Bundle mExtras;

        public RequestParam(String context, String serverName, String funcName, byte[] requestData, String protoType,
                            Map<String, String> serverRouteArgs, Map<String, String> headers, Bundle extras) {
            mContext = context;
            mServerName = serverName;
            mFuncName = funcName;
            mRequestData = requestData;
            mProtoType = protoType;
            mServerRouteArgs = serverRouteArgs;
            mHeaders = headers;
            mExtras = extras;
        }
    }

    public static class ResponseParam {
        public final String mServerName;
        public final String mFuncName;
        public final byte[] mResponseData;

        public ResponseParam(String serverName, String funcName, byte[] responseData) {
            mServerName = serverName;
            mFuncName = funcName;
            mResponseData = responseData;
        }
    }
}
