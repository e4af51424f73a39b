/*
 * Routes Umeng push messages into TokenStore and decides whether the Umeng SDK may show each
 * notification message. Custom messages and built notifications pass their raw custom string to
 * TokenStore. Notification messages are parsed as JSON and dropped when their msgid is a
 * duplicate. They are then either given to the SDK's default display or, when notification_ctrl is
 * 2 and the app state is 0, dispatched without being shown.
 */
package com.yy.pushsvc.thirdparty;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.yy.pushsvc.simplify.TokenStore;
import com.yy.pushsvc.util.AppStateTracker;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import org.json.JSONObject;

/**
 * Umeng push receiver. 
 */
public class PushUmengPushReceiver extends UmengMessageHandler {
    @Override
    public void dealWithCustomMessage(Context context, UMessage msg) {
        PushLog.inst ().log("PushUmengPushReceiver.dealWithCustomMessage");
        TokenStore.getInstance().dispacthMsg(context, "Umeng", msg.custom);
    }

    @Override
    public Notification getNotification(Context context, UMessage uMessage) {
        // Reports the arrival before the SDK builds the notification, using the raw custom string
        // rather than parsed JSON.
        TokenStore.getInstance().dispatchNotification(context, "NotificationArrived", "Umeng", uMessage.custom);
        return super.getNotification(context, uMessage);
    }

    @Override
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        PushLog.inst().log("PushUmengPushReceiver.dealWithNotificationMessage success");

        try {
            JSONObject extraData = new JSONObject(msg.custom);
            long msgId = extraData.getLong("msgid");

            // A duplicate msgid returns before any display or dispatch happens.
            if (TokenStore.getInstance().isDuplicateMsg(msgId)) {
                PushLog.inst().log("PushUmengPushReceiver.dealWithNotificationMessage duplicate msg:" + msgId);
                return;
            }

            if (!extraData.isNull("notification_ctrl")) {
                int control = extraData.getInt("notification_ctrl");
                // Only the value 2 can suppress display; any other value, or a missing key, falls
                // through to the SDK default.
                if (control == 2) {
                    // A non-zero state lets the SDK show the notification; state 0 skips super, so
                    // nothing is shown and only the parsed payload is dispatched.
                    if (AppStateTracker.getCurrentState () != 0) {
                        PushLog.inst().log("PushUmengPushReceiver.dealWithNotificationMessage, notification_ctrl is 2 but app is runningBackground, msgid = " + msgId);
                        super.dealWithNotificationMessage(context, msg);
                    }
                    else {
                        //前台直接拦截
                        TokenStore.getInstance().dispatchNotification(context, "NotificationArrived", "Umeng", extraData); 
                        PushLog.inst().log("PushUmengPushReceiver.dealWithNotificationMessage, notification_ctrl is 2 and app is runningForeground, filter the msg, msgid = " + msgId);
                    }
                }
                else {
                    PushLog.inst().log("PushUmengPushReceiver.dealWithNotificationMessage, notification_ctrl is not 2, notification_ctrl = " + control + ", msgid = " + msgId);
                    super.dealWithNotificationMessage(context, msg);
                }
            }
            else {
                PushLog.inst().log("PushUmengPushReceiver.dealWithNotificationMessage, has not notification_ctrl, msgid = " + msgId);
                super.dealWithNotificationMessage(context, msg);
            }
        }
        catch (Exception ex) {
            // Invalid JSON, a missing msgid or a non-integer notification_ctrl all end up here
            // without super being called, so such messages are logged but never shown.
            PushLog.inst().log("PushUmengPushReceiver.dealWithNotificationMessage unmarshall failed: " + StringUtil.exception2String(ex));
        }
    }
}
