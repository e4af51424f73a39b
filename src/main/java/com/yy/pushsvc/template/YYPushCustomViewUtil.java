package com.yy.pushsvc.template;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import com.yy.pushsvc.executor.PushThreadPool;
import com.yy.pushsvc.util.PushLog;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a template notification's view from its model and data. A model is JSON naming one of
 * the app's layouts ({"layout": "name"}); each data entry whose key names a view id in that layout
 * sets that view's text (or, for an http(s) address, its image, loaded once the notification is
 * posted), and a tap anywhere on the layout's "root" view opens the message like a
 * tapped notification. Without a usable model the view is null and the default notification shows.
 */
public class YYPushCustomViewUtil {

    private String pushId;
    private JSONObject reportParam;
    private String action;
    private String pushType;
    private String largePushType;
    private long msgId;
    private String channelType;
    /** view id -> image address, of both views. */
    private final Map<Integer, String> images = new LinkedHashMap<>();

    public void init(String pushId, JSONObject reportParam, String action, String pushType, String largePushType,
            long msgId, String channelType) {
        this.pushId = pushId;
        this.reportParam = reportParam;
        this.action = action;
        this.pushType = pushType;
        this.largePushType = largePushType;
        this.msgId = msgId;
        this.channelType = channelType;
    }

    public RemoteViews parsePushCustomContent(Context context, String modelJson, JSONObject data, int notificationId,
            boolean large) {
        try {
            String pkg = context.getPackageName();
            int layout = context.getResources().getIdentifier(new JSONObject(modelJson).getString("layout"), "layout", pkg);
            if (layout == 0) {
                return null;
            }
            RemoteViews views = new RemoteViews(pkg, layout);
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                int id = context.getResources().getIdentifier(key, "id", pkg);
                String value = data.optString(key);
                if (id != 0 && value.startsWith("http")) {
                    images.put(id, value);
                } else if (id != 0) {
                    views.setTextViewText(id, value);
                }
            }
            int root = context.getResources().getIdentifier("root", "id", pkg);
            if (root != 0) {
                views.setOnClickPendingIntent(root, PendingIntent.getActivity(context, notificationId,
                        ClickIntentUtil.getLuluboxIntent(context, "", action, pushId, reportParam, pushType,
                                large ? largePushType : pushType, notificationId, msgId, channelType),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            return views;
        } catch (Exception e) {
            return null;
        }
    }

    /** Loads the images of the posted notification's views and posts it again with them. */
    public void handlePushImages(final Context context, final Notification notification, final int notificationId) {
        if (images.isEmpty()) {
            return;
        }
        PushThreadPool.getPool().execute(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<Integer, String> image : images.entrySet()) {
                    try (InputStream in = new URL(image.getValue()).openStream()) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        for (RemoteViews views : new RemoteViews[] {notification.contentView, notification.bigContentView}) {
                            if (views != null) {
                                views.setImageViewBitmap(image.getKey(), bitmap);
                            }
                        }
                    } catch (Exception e) {
                        PushLog.inst().log("YYPushCustomViewUtil image " + image.getValue() + " " + e);
                    }
                }
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);
            }
        });
    }
}
