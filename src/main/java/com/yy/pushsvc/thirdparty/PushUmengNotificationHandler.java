package com.yy.pushsvc.thirdparty;

import android.content.Context;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.PushLog;

/**
 * A tap on an Umeng notification: handed to the host app as a clicked notification.
 */
public class PushUmengNotificationHandler extends UmengNotificationClickHandler {

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        PushLog.inst().log("PushUmengNotificationHandler.dealWithCustomAction");
        TokenStore.getInstance().dispatchNotification(context, "NotificationClicked", "Umeng", msg.custom);
    }
}
