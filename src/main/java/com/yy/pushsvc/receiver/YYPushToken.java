package com.yy.pushsvc.receiver;

import com.yy.pushsvc.YYPush;

/**
 * Registers the host app's token callback; the vendor channels answer it when a token arrives.
 */
public class YYPushToken {

    private static final YYPushToken INSTANCE = new YYPushToken();

    public static YYPushToken getInstance() {
        return INSTANCE;
    }

    public void register(YYPush.IYYPushTokenCallback callback) {
        YYPushCallBackManager.getInstance().setPushTokenCallBack(callback);
    }
}
