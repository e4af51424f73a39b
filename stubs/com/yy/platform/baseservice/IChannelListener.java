/*
 * Stand-in for the YY service channel SDK (com.yy.platform.baseservice), which can't be had here: see
 * YYServiceCore, which carries requests, broadcasts and unicasts to the replacement server.
 */
package com.yy.platform.baseservice;

public interface IChannelListener {
    interface IServiceBroadcastNotify {
        void onBroadcast(long senderTinyId, long groupType, long groupId, String serverName, String functionName,
                         String contentFormat, byte[] data);
    }

    interface IServiceUnicastNotify {
        void onUnicast(long senderTinyId, String serverName, String functionName, String contentFormat, byte[] data);
    }

    interface IChannelStatusNotify {
        void onStatus(int status);
    }
}
