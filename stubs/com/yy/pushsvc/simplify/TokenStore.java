/*
 * Stand-in for the YY push SDK's internals (see AppPushInfo): keeps the vendor tokens and the ids
 * of messages seen, and hands messages, notifications and tokens to the app's push receiver as
 * broadcasts on AppPushInfo.getPushReceiverAction.
 */
package com.yy.pushsvc.simplify;

import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TokenStore {

    private static final TokenStore INSTANCE = new TokenStore();

    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Set<Long> seenMessages = ConcurrentHashMap.newKeySet();

    public static TokenStore getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    /** The account bound on the YY push server; the stand-in binds none. */
    public long getBindAccount() {
        return 0L;
    }

    public String getTokenID() {
        return tokens.get("yypush");
    }

    public boolean getJiGuangPushSwitch() {
        return false;
    }

    public String getUMengToken() {
        String token = tokens.get("Umeng");
        return token == null ? "" : token;
    }

    public String getSysToken() {
        String token = tokens.get("Xiaomi");
        return token == null ? "" : token;
    }

    /** Statistics waiting to be sent: the stand-in keeps none. */
    public JSONArray getUnReportedStasticsFromDb(Context context) {
        return null;
    }

    /** True when the message was seen before; records it otherwise. */
    public boolean isDuplicateMsg(long msgId) {
        return !seenMessages.add(msgId);
    }

    public void dispatchToken(Context context, String type, String token) {
        tokens.put(type, token);
        Intent intent = receiverIntent(context);
        intent.putExtra("token_key_v1", token.getBytes(StandardCharsets.UTF_8));
        intent.putExtra("RealTokenType", type);
        context.sendBroadcast(intent);
    }

    /** A pass-through message (no notification). */
    public void dispacthMsg(Context context, String channelType, String payload) {
        Intent intent = receiverIntent(context);
        intent.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
        intent.putExtra("MsgID", idOf(payload, "msgid"));
        intent.putExtra("ChannelType", channelType);
        context.sendBroadcast(intent);
    }

    public void dispatchNotification(Context context, String broadcastType, String channelType, JSONObject payload) {
        dispatchNotification(context, broadcastType, channelType, payload.toString());
    }

    /** A notification that arrived (broadcastType "NotificationArrived") or was tapped ("NotificationClicked"). */
    public void dispatchNotification(Context context, String broadcastType, String channelType, String payload) {
        Intent intent = receiverIntent(context);
        intent.putExtra("PushBroadcastType", broadcastType);
        intent.putExtra("MsgID", idOf(payload, "msgid"));
        intent.putExtra("PushID", idOf(payload, "pushId"));
        intent.putExtra("NotificationPayload", payload.getBytes(StandardCharsets.UTF_8));
        intent.putExtra("ChannelType", channelType);
        context.sendBroadcast(intent);
    }

    private static Intent receiverIntent(Context context) {
        Intent intent = new Intent(AppPushInfo.getPushReceiverAction(context));
        intent.setPackage(context.getPackageName());
        return intent;
    }

    private static long idOf(String payload, String key) {
        try {
            return new JSONObject(payload).optLong(key, 0L);
        } catch (Exception e) {
            return 0L;
        }
    }
}
