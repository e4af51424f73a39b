/*
 * Process-wide holder of one token callback, which is null until registered.
 */
package com.yy.pushsvc.receiver;

import com.yy.pushsvc.YYPush;

/**
 * Holds the host app's token callback, registered through YYPushToken.
 */
public class YYPushCallBackManager {

    private static final YYPushCallBackManager INSTANCE = new YYPushCallBackManager();

    /**
     * volatile, so a callback set on one thread is seen by getters on another.
     */
    private volatile YYPush.IYYPushTokenCallback pushTokenCallBack;

    public static YYPushCallBackManager getInstance() {
        return INSTANCE;
    }

    public YYPush.IYYPushTokenCallback getPushTokenCallBack() {
        return pushTokenCallBack;
    }

    /**
     * Package-private, so YYPushToken in this package sets it; a new call replaces the old
     * callback.
     */
    void setPushTokenCallBack(YYPush.IYYPushTokenCallback callback) {
        pushTokenCallBack = callback;
    }
}
