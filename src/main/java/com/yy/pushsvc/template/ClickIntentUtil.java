package com.yy.pushsvc.template;

import android.content.Context;
import android.content.Intent;

import com.yy.pushsvc.thirdparty.TemplateClickActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the intent a template notification fires when tapped: TemplateClickActivity, carrying a
 * "skiplink" JSON that YYPushMsgReceiver hands to the host app as the clicked message.
 */
public class ClickIntentUtil {

    public static Intent getLuluboxIntent(Context context, String className, String skipLink, String pushId,
            JSONObject reportParam, String pushType, String largePushType, int notificationId, long msgID,
            String channelType) throws JSONException {
        JSONObject link = new JSONObject();
        link.put("className", className);
        link.put("skiplink", skipLink);
        link.put("pushId", pushId);
        link.put("report", reportParam);
        link.put("pushType", pushType);
        link.put("largePushType", largePushType);
        link.put("notificationId", notificationId);
        link.put("msgId", msgID);
        link.put("channelType", channelType);
        Intent intent = new Intent(context, TemplateClickActivity.class);
        intent.putExtra("skiplink", link.toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
