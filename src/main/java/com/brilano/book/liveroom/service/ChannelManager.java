/*
 * Wraps the service core channel for RPC sends, broadcast group subscriptions and unicast
 * listeners. init must run first: it stores the config, takes the channel, watches its connection
 * status, and installs default headers and route args; the public methods use that channel
 * afterwards. Every reply and notification is delivered on one shared background handler thread.
 * broadcastListeners maps a groupType_groupID key to its listeners, so only the first listener of
 * a group subscribes over the network and only the last one removed unsubscribes.
 */
package com.brilano.book.liveroom.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.yy.platform.baseservice.IChannel;
import com.yy.platform.baseservice.IChannelListener;
import com.yy.platform.baseservice.IRPCChannel;
import com.yy.platform.baseservice.YYServiceCore;
import com.yy.platform.baseservice.task.BroadSubOrUnSubTask;
import com.yy.platform.baseservice.task.RPCTask;
import com.yy.platform.baseservice.utils.UserGroupType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.athena.klog.api.KLog;
import tv.athena.service.api.ConnectStatus;
import java.util.Locale;

/**
 * 消息通道管理器
 */
public class ChannelManager {
    IChannel channel;
    private  static String encoding="protobuf";
    /**
     * Static, so all ChannelManager instances share this thread. The static block starts it before
     * reading its Looper, because getLooper returns null for a thread that has not been started.
     */
    private static HandlerThread handlerThread=new HandlerThread("yyp-message-coming");
    private static Handler handler;
    static {
        handlerThread.start();
        handler=new Handler(handlerThread.getLooper());
    }
    ConnectStatus connectStatus;

    SvcConfig config;

    HashMap<String, List<IChannelListener.IServiceBroadcastNotify>> broadcastListeners = new HashMap<>();


    public   void init(SvcConfig config){
        this.config=config;
        YYServiceCore.setReportRegion("CN");
        channel = YYServiceCore.getInstance();
        channel.registChannelStatusListener(status -> onConnectStatusChanged(status),null);

        channel.setDefaultHeaders(addDefaultHeaders(config.getDefaultHeaders()));
        channel.setDefaultRouteArgs(addDefaultRouteArgs(config.getDefaultRouteArgs()));
    }


    private void onConnectStatusChanged(int status) {
        ConnectStatus connectStatus1;
        // Maps the raw code to the enum by ordinal, so codes 0 through BINDED's code must line up
        // with ConnectStatus declaration order; anything else, such as -1, becomes UNKNOWN.
        if(status<= ConnectStatus.BINDED.getStatus() && status>=0){
            connectStatus1 = ConnectStatus.values()[status];
        }else {
            connectStatus1 = ConnectStatus.UNKNOWN;
        }

        // Only an actual change updates the stored status, so repeated reports of the same code
        // are ignored.
        if (this.connectStatus != connectStatus1) {
            KLog.info("Svc", "ConnectStatus:" + this.connectStatus);
            this.connectStatus = connectStatus1;

            if (this.connectStatus == ConnectStatus.CONNECTED) {
            }
        }
    }

    /**
     * Writes into the given map and returns that same map, so the map must be mutable. A missing
     * or empty country or language is taken from the default Locale; for example, en_US gives
     * country US and language en.
     */
    private Map<String, String> addDefaultHeaders(Map<String, String> defaultHeaders) {
        String country = defaultHeaders.get("country");
        if (country == null || country.isEmpty()) {
            defaultHeaders.put("country", Locale.getDefault().getCountry());
        }
        String language = defaultHeaders.get("language");
        if (language == null || language.isEmpty()) {
            defaultHeaders.put("language", Locale.getDefault().getLanguage());
        }
        return defaultHeaders;
    }
    /**
     * setselector is filled when the route args hold no setselector value.
     */
    private Map<String, String> addDefaultRouteArgs(Map<String, String> defaultRouteArgs) {
        String country = defaultRouteArgs.get("setselector");
        if (country == null || country.isEmpty()) {
            defaultRouteArgs.put("setselector", Locale.getDefault().getCountry());
        }
        return defaultRouteArgs;
    }
    
    public void send(Request param, IRPCChannel.RPCCallback<RPCTask.ResponseParam> cb){
        KLog.info("Svc","send funcName="+param.functionName+" serName="+param.serverName+" param="+param);
        KLog.info("Svc","send thread="+Thread.currentThread());

        // Each call is sent with the protobuf encoding, the request's own headers and body, and
        // the retry bundle. The callback, which may be null, runs on the shared handler thread.
        RPCTask.RequestParam requestParam = new RPCTask.RequestParam(null, param.serverName, param.functionName, param.body, encoding,null,param.headers,null);
        Bundle bundle=buildRetryBundle();
        if(null!=cb) {
            channel.rpcCall(requestParam, bundle, handler, cb);
        }
        else{
            channel.rpcCall(requestParam,bundle,handler,null);
        }
    }

    public void subscribeBroadcast(long groupType,long groupID, String functionName, String serverName,IChannelListener.IServiceBroadcastNotify listener) {
        KLog.info( "Svc", "subscribeBroadcast groupType:" + groupType + " groupID :" + groupID);
        // A zero group type together with a zero group id is treated as no group and ignored.
        if(groupType==0L && groupID==0L){
            return;
        }
        // The key joins type and id with an underscore, so type 2 and id 100 give 2_100;
        // unSubscribeBroadcast builds the same form.
        StringBuilder stringBuilder=new StringBuilder();
        stringBuilder.append(groupType);
        stringBuilder.append("_");
        stringBuilder.append(groupID);
        final  List<IChannelListener.IServiceBroadcastNotify> lt = broadcastListeners.get(stringBuilder.toString());
        int sz = lt==null?0:lt.size();
        // An absent or empty list means the group is not subscribed yet. The network subscription
        // is sent, and the listener is recorded only once it succeeds; after a failure nothing is
        // recorded, so the next call tries again.
        if(sz==0) {
            ArrayList<UserGroupType> userGroupTypes = new ArrayList<>();
            userGroupTypes.add(new UserGroupType(groupType,groupID));
            channel.subscribeBroadcast(userGroupTypes, new IRPCChannel.RPCCallback<BroadSubOrUnSubTask.ResponseParam>() {
                @Override
                public void onSuccess(int i, BroadSubOrUnSubTask.ResponseParam responseParam) {
                    KLog.info( "Svc", "subscribeBroadcast groupType:" + groupType + " groupID :" + groupID+" success listener:"+listener);

                    // the listener is registered only once the subscription succeeded
                    channel.registBroadcastListener(listener,handler);
                    List<IChannelListener.IServiceBroadcastNotify> listeners = broadcastListeners.get(stringBuilder.toString());
                    if (listeners == null) {
                        listeners = new ArrayList<>();
                        broadcastListeners.put(stringBuilder.toString(), listeners);
                    }
                    listeners.add(listener);
                }

                @Override
                public void onFail(int code, int reasonCode, int channelReasonCode, Exception e) {
                    KLog.info( "Svc", "subscribeBroadcast groupType:" + groupType + " groupID :" + groupID + "fail");
                }
            });
        } else {
            // we don't sub broadcast message again if it has been subscribed.
            channel.registBroadcastListener(listener, handler);
            // lt is the same list stored in the map, so adding here records the listener for later
            // removal.
            lt.add(listener);
        }
    }

    public void unSubscribeBroadcast(final long groupType,final long groupID,final IChannelListener.IServiceBroadcastNotify listener){
        KLog.info( "Svc", "unSubscribeBroadcast groupType:" + groupType + " groupID :" + groupID + " listener:"+listener);
        if(groupType==0L && groupID==0L){
            return;
        }
        String key=groupType+"_"+groupID;
        List<IChannelListener.IServiceBroadcastNotify> lt = broadcastListeners.get(key);
        // if the listener is in this list
        if(lt!=null && lt.remove(listener) ){
            channel.unregistBroadcastListener(listener);
            //if this list is empty we should unsubscribe the broadcast
            if(lt.isEmpty()) {
                ArrayList<UserGroupType> userGroupTypes = new ArrayList<>();
                userGroupTypes.add(new UserGroupType(groupType, groupID));
                channel.unSubscribeBroadcast(userGroupTypes, new IRPCChannel.RPCCallback<BroadSubOrUnSubTask.ResponseParam>() {
                    @Override
                    public void onSuccess(int i, BroadSubOrUnSubTask.ResponseParam responseParam) {
                        KLog.info( "Svc", "unSubscribeBroadcast groupType:" + groupType + " groupID :" + groupID + " success");
                    }

                    @Override
                    public void onFail(int code, int reasonCode, int channelReasonCode, Exception e) {
                        KLog.info( "Svc", "unSubscribeBroadcast groupType:" + groupType + " groupID :" + groupID + "fail");
                    }
                });
            }
        }
    }
    public void addUnicastListener( IChannelListener.IServiceUnicastNotify  listener){
        // Calls made before init, while channel is still null, and null listeners are ignored
        // silently.
        if (channel != null && null != listener){
            channel.registUnicastListener(listener, handler);
        }
    }
    public void removeUnicastListener( IChannelListener.IServiceUnicastNotify  listener){
        if (channel != null && null != listener){
            channel.unregistUnicastListener(listener);
        }
    }
    /**
     * Every send gets a new bundle holding three entries of 3000 under the retrystrategy key.
     */
    private Bundle buildRetryBundle(){
        Bundle data = new Bundle();
        ArrayList<Integer> strategy = defaultRetryStrategy();
        data.putIntegerArrayList("retrystrategy",strategy);
        return data;
    }
    private ArrayList<Integer> defaultRetryStrategy(){
        ArrayList<Integer> lt = new ArrayList<Integer>();
        lt.add(3000);
        lt.add(3000);
        lt.add(3000);
        return lt;
    }
}
