/* Stand-in for the Umeng push SDK (see PushAgent): receives delivered messages. */
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    /** Shows nothing: the stand-in posts no notification of its own. */
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        getNotification(context, msg);
    }

    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }
}
