/*
 * Stand-in for the YY service channel SDK (com.yy.platform.baseservice), which can't be had here: see
 * YYServiceCore, which carries requests, broadcasts and unicasts to the replacement server.
 */
package com.yy.platform.baseservice;

import android.os.Bundle;
import android.os.Handler;

import com.yy.platform.baseservice.task.BroadSubOrUnSubTask;
import com.yy.platform.baseservice.task.RPCTask;
import com.yy.platform.baseservice.utils.UserGroupType;

import java.util.ArrayList;
import java.util.Map;

public interface IChannel {
    void registChannelStatusListener(IChannelListener.IChannelStatusNotify listener, Handler handler);

    void setDefaultHeaders(Map<String, String> headers);

    void setDefaultRouteArgs(Map<String, String> routeArgs);

    int rpcCall(RPCTask.RequestParam request, Bundle options, Handler handler, IRPCChannel.RPCCallback<RPCTask.ResponseParam> callback);

    int subscribeBroadcast(ArrayList<UserGroupType> groups, IRPCChannel.RPCCallback<BroadSubOrUnSubTask.ResponseParam> callback);

    int unSubscribeBroadcast(ArrayList<UserGroupType> groups, IRPCChannel.RPCCallback<BroadSubOrUnSubTask.ResponseParam> callback);

    void registBroadcastListener(IChannelListener.IServiceBroadcastNotify listener, Handler handler);

    void unregistBroadcastListener(IChannelListener.IServiceBroadcastNotify listener);

    void registUnicastListener(IChannelListener.IServiceUnicastNotify listener, Handler handler);

    void unregistUnicastListener(IChannelListener.IServiceUnicastNotify listener);
}
