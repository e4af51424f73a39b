/*
 * Decodes push broadcasts and dispatches them to overridable hooks, all empty here except
 * onNotificationClicked. Because onReceive is final, subclasses change behaviour only by
 * overriding hooks. A click link returns right after onMessageClicked, and an intercepted payload
 * returns after onPushMsgIntercept. Otherwise the payload, token, bind, unbind, tag and
 * notification-event checks each run in turn, so one intent can fire several hooks.
 */
package com.yy.pushsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.yy.pushsvc.template.TemplateManager;
import com.yy.pushsvc.util.PushLog;

import org.json.JSONException;
import org.json.JSONObject;

public class YYPushMsgReceiver extends BroadcastReceiver {
    private static final String TAG = "YYPushMsgReceiver";

    @Override
    public final void onReceive(Context context, Intent intent) {

        PushLog.inst().log("YYPushMsgReceiver.onReceive received broadcast, intent action="
                + (intent == null ? "null" : intent.getAction()));

        if (intent==null) {
            return;
        }

        // A click carrying JSON link data is handled alone; the return skips every later extra in
        // the same intent.
        if (intent.hasExtra("skiplink")) {

            try {
                String templateData = intent.getStringExtra("skiplink");
                Log.i(TAG, "templateData=" + templateData);
                JSONObject templateDataJson = new JSONObject(templateData);
                // msgId defaults to 0 and channelType to "Umeng" when absent, e.g. {"msgId":42}
                // yields onMessageClicked(42, json, "Umeng").
                long msgIdInt = 0;
                if (templateDataJson.has("msgId")) {
                    msgIdInt = templateDataJson.getLong("msgId");
                }
                String channelType = "Umeng";
                if (templateDataJson.has("channelType")) {
                    channelType = templateDataJson.getString("channelType");
                }
                long msgId = msgIdInt;
                onMessageClicked(msgId, templateData, channelType, context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        // TemplateManager may consume the payload first; a payload that is neither intercepted nor
        // tagged with ChannelType reaches no hook.
        if (intent.hasExtra("payload")) {
            // 可拦截可能存在的多种类型模板
            boolean isIntercepted = TemplateManager.getInstance().templateNotificationIntercept(context,
                    intent.getStringExtra("ChannelType"), intent);
            if (isIntercepted) {

                // MsgID and PushID default to 0 when missing.
                onPushMsgIntercept(intent.getLongExtra("MsgID", 0L),
                        intent.getLongExtra("PushID", 0L),
                        intent.getByteArrayExtra("payload"),
                        intent.getStringExtra("ChannelType"), context);
                return;
            }

            if (intent.hasExtra("ChannelType")) {
                PushLog.inst().log("YYPushMsgReceiver.onReceive intent contens payload.");
                onPushMessageReceived(intent.getLongExtra("MsgID", 0L),
                        intent.getLongExtra("PushID", 0L),
                        intent.getByteArrayExtra("payload"),
                        intent.getStringExtra("ChannelType"), context);
            }
        }

        if (intent.hasExtra("token_key_v1")) {
            byte[] token = intent.getByteArrayExtra("token_key_v1");
            // Decoded with the platform default charset only for the log line; the hook receives
            // the raw bytes.
            String tokenStr = new String(token);
            String tokenTypeStr = intent.getStringExtra("RealTokenType");
            // A token without RealTokenType is dropped, and the return also skips the bind, tag
            // and notification checks below.
            if(tokenTypeStr == null) {
                PushLog.inst().log("YYPushMsgReceiver.onReceive invalid token or push type or token type");
                return;
            }

            PushLog.inst().log("YYPushMsgReceiver.onReceive intent contains token, token=" + tokenStr + ", tokentype = " + tokenTypeStr );
            // isSys is true for every token type except "yypush".
            onTokenReceived(tokenTypeStr, token, !tokenTypeStr.equals("yypush"), context);

        }

        if (intent.hasExtra("RegPushAppRes")) {
            PushLog.inst().log("YYPushMsgReceiver.onReceive intent contains reg push app res.");

            // The code is -1 when the extra is not an int, and the account extra is passed as the
            // appID argument.
            onAppBindRes(intent.getIntExtra("RegPushAppRes", -1), intent.getStringExtra("account"), context);
        }

        if (intent.hasExtra("UnregPushAppRes")) {
            PushLog.inst().log("YYPushMsgReceiver.onReceive intent contains unreg push app res.");

            onAppUnbindRes(intent.getIntExtra("UnregPushAppRes", -1), intent.getStringExtra("account"), context);
        }

        if (intent.hasExtra("setTagRes")) {
            PushLog.inst().log("YYPushMsgReceiver.onReceive intent contains set tag res.");

            // As with bind results, -1 means the tag result extra was not an int.
            onSetTagRes(intent.getIntExtra("setTagRes", -1), context);
        }

        if (intent.hasExtra("delTagRes")) {
            PushLog.inst().log("YYPushMsgReceiver.onReceive intent contains del tag res.");

            onDelTagRes(intent.getIntExtra("delTagRes", -1), context);
        }

        // Only NotificationClicked and NotificationArrived are handled and any other type is
        // ignored; the data here comes from NotificationPayload, not payload.
        String type = intent.getStringExtra("PushBroadcastType");
        if (type != null) {
            if (type.equals("NotificationClicked")) {
                long msgID = intent.getLongExtra("MsgID", 0L);
                long pushID = intent.getLongExtra("PushID", 0L);
                byte[] notificationPayload = intent.getByteArrayExtra("NotificationPayload");
                String msgType = intent.getStringExtra("ChannelType");

                PushLog.inst().log("YYPushMsgReceiver.onReceive notification is clicked=" + msgID);

                onNotificationClicked(msgID, pushID, notificationPayload, msgType, context);
            } else if (type.equals("NotificationArrived")) {
                long msgID = intent.getLongExtra("MsgID", 0L);
                long pushID = intent.getLongExtra("PushID", 0L);
                byte[] notificationPayload = intent.getByteArrayExtra("NotificationPayload");
                String msgType = intent.getStringExtra("ChannelType");

                PushLog.inst().log("YYPushMsgReceiver.onReceive notification is arrived=" + msgID);

                onNotificationArrived(msgID, pushID, notificationPayload, msgType, context);
            }
        }
    }

    // 通知栏打开时
    public void onNotificationClicked(long msgId, long pushId, byte[] data, String channelType, Context context) {
        // Overrides need to call super to keep TemplateManager informed of the click.
        TemplateManager.getInstance().onNotificationClicked(msgId, data);
    }

    // 通知栏弹出
    public void onNotificationArrived(long msgId, long pushId, byte[] data, String channelType, Context context) {
        // do nothing.
    }

    /**
     * Receives only payloads that TemplateManager did not intercept and that carry ChannelType.
     */
    public void onPushMessageReceived(long msgId, long pushId, byte[] data, String channelType, Context context) {
        // do nothing.
    }

    /**
     * Receives payloads TemplateManager intercepted; onPushMessageReceived is not called for
     * those.
     */
    public void onPushMsgIntercept(long msgId, long pushId, byte[] data, String channelType, Context context) {
        // do nothing.
    }

    public void onTokenReceived(String realTokenType, byte[] token, boolean isSys, Context context) {
        // do nothing.
    }

    /**
     * msgJson is the raw skiplink string, and msgType is its channelType or "Umeng".
     */
    public void onMessageClicked(long msgID, String msgJson, String msgType, Context context) {
    }

    public void onAppBindRes(int code, String appID, Context context) {
        // do nothing.
    }

    /**
     * code is -1 when the UnregPushAppRes extra is not an int.
     */
    public void onAppUnbindRes(int code, String appID, Context context) {
        // do nothing.
    }

    public void onSetTagRes(int errCode, Context context) {
        // do nothing.
    }

    public void onDelTagRes(int errCode, Context context) {
        // do nothing.
    }
}
