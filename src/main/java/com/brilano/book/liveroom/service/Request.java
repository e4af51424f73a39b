/*
 * Mutable holder for one outgoing call: target function and server names, group ids, kind, retry
 * count, serialized body and string headers.
 */
package com.brilano.book.liveroom.service;

import com.brilano.book.config.BasicConfig;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import tv.athena.klog.api.KLog;
import tv.athena.util.AppVersionUtil;

public class Request {
    public Method method;
    public String functionName;
    public String serverName;
    public long groupType;
    public  long groupId;
    public int kind;
    public int retryTime;

    /**
     * reqParam body
     */
    public byte[] body;
    public Map<String, String> headers =new HashMap<>();
    {
        String contentType = headers.get("Content-Type");
        if (contentType == null || contentType.isEmpty()) {
            headers.put("Content-Type", "application/yservice+pb");
            headers.put("hdid", BasicConfig.getInstance().extraTag);
            headers.put("version", AppVersionUtil.getInstance(BasicConfig.getInstance().getContext()).getVersion());
            headers.put("platform", "1");
        }
    }

    /**
     * message to string format
     */
    @Override
    public String toString() {
        try {
          // body is a byte array, so it prints as the array's identity string rather than its
          // contents.
          return   "YYpReq{" +
                    ", mFunctionName='" + functionName + '\'' +
                    ", mServerName='" + serverName + '\'' +
                    ", mReqParam=" +  body+
                    '}';
        } catch (Exception e) {
        KLog.info( "YYpReq", "toString error", e);
            return "";
        }
    }
}
