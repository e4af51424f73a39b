/*
 * Decides whether an incoming push intent carries a template-driven payload and, if it does, shows
 * the notification itself instead of leaving it to the SDK. The payload JSON is parsed, any
 * existing notification with the derived id is removed, and the small template JSON (plus an
 * optional large one) is read from PushNotModleUtil, either at once or on a pool thread that posts
 * back to the main looper. sendBroadCast builds a notification from custom RemoteViews and falls
 * back to sendDefaultBroadCast, a plain title and description notification, whenever a view cannot
 * be built. Both use getClassIntent for the tap target. init must run first, because
 * getClassIntent, onNotificationClicked and asyncInitModleJson use the stored context and
 * pushUtil.
 */
package com.yy.pushsvc.template;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.yy.pushsvc.R;
import com.yy.pushsvc.YYPush;
import com.yy.pushsvc.executor.PushThreadPool;
import com.yy.pushsvc.util.PushLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton; the settings below are shared by every notification it posts.
 */
public class TemplateManager {

    private static final String TAG = "TemplateManager";

    /**
     * Drawable resources: the big one is the large icon of the default notification, and the small
     * one is the small icon of both notification kinds. initImg replaces them.
     */
    private int defaultBigImgId = R.drawable.yy_bear_logo;
    private int defaultSmallImgId = R.drawable.yy_bear_logo;
    private static final String TEMPLATE_CLASSMAP = "classmap";

    private static final String TEMPLATE_SKIPLINKMAP = "skiplinkmap";
    public static final String INTENT_SKIPLINK = "skiplink";

    /**
     * When false, templateNotificationIntercept returns false at once, so the SDK shows every
     * message itself.
     */
    private boolean enble = true;

    public void setShowLargeImg(boolean showLargeImg) {
        this.showLargeImg = showLargeImg;
    }

    /**
     * Only when this is true and a large view exists is the large view also used as the heads-up
     * content.
     */
    private boolean showLargeImg = false;

    public void setEnble(boolean enble){
        this.enble = enble;
    }

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile TemplateManager instance;
    private Context context;
    private PushNotModleUtil pushUtil;
    private TemplateManager(){

    }
    public static TemplateManager getInstance(){
        if(instance == null){
            synchronized (TemplateManager.class){
                if(instance == null){
                    instance = new TemplateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns this so that calls can be chained with initImg; pushUtil stays null until this runs.
     */
    public TemplateManager init(Context context){
        this.context = context;
        pushUtil = PushNotModleUtil.getInstance(context);
        return this;
    }

    public TemplateManager initImg(int bigImgId,int smallImgId){
        this.defaultBigImgId = bigImgId;
        this.defaultSmallImgId = smallImgId;
        return this;
    }

    /**
     * Delegates to the PushNotModleUtil obtained in init, so calling it before init throws
     * NullPointerException.
     */
    public void asyncInitModleJson(){
        pushUtil.asyncInitModleJson();
    }

    /**
     * Returns true once the payload contains the template type key, meaning the caller should not
     * show its own notification. The actual display may happen now, later on the main looper, or
     * through the default fallback. Any failure before that point returns false, so the SDK's
     * default handling applies.
     */
    public boolean templateNotificationIntercept(Context context, String channelType, Intent intent) {

        // 检查payload是否为使用模板的消息。
        // 检查不出模板消息，或者模板消息解析失败的，应该SDK走默认策略。
        // 否则，不弹通知。
        boolean isIntercepted = false;
        if(!enble){
            return isIntercepted;
        }
        try{

            // A missing payload extra gives null, and new String(null, ...) then throws; the outer
            // catch turns that into a false result.
            byte[] payload = intent.getByteArrayExtra("payload");

            // A missing MsgID yields 0, which becomes notification id 0.
            long msgId = intent.getLongExtra("MsgID", 0);
            int notificationIdInt = createNotificationId(msgId);

            String payloadString = new String(payload, "UTF-8");
            PushLog.inst().log("TemplateManager.templateNotificationIntercept, payloadStr=" + payloadString);
            if(!TextUtils.isEmpty(payloadString)) {
                final JSONObject payloadParse = new JSONObject(payloadString);

                // A positive notificationUid overrides the msgId-based id. A non-numeric value is
                // only printed, so tempAlertId stays 0 and the msgId id is kept.
                long tempAlertId = 0;
                if(payloadParse.has("notificationUid")){
                    try {
                        tempAlertId = payloadParse.getLong("notificationUid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(tempAlertId > 0){
                    // tempAlertId 和msgId 统一，方便做取消通知
                    notificationIdInt = createNotificationId(tempAlertId);
                }
                // Final copy so the anonymous Runnables below can capture it.
                final int notificationId = notificationIdInt;
                PushLog.inst().log("TemplateManager.templateNotificationIntercept, tempNotificationId=" + notificationId);
                // 直接把原消息进行移除，之后是否弹通知，是走自定义还是走SDK
                YYPush.getInstace().removeNotification(notificationId);

                // 应该在这里判断是否是透传消息，在判断是否使用模板
                if (payloadParse.has(PUSH_NOTIFICATION_TYPE)) {


                    // getInt throws if the type is not numeric; the outer catch then returns
                    // false.
                    int tempPushType = payloadParse.getInt(PUSH_NOTIFICATION_TYPE);
                    int push_largeType = 0;
                    boolean havaLarge = false;
                    JSONObject push_largeData = null;
                    // The large layout is used only when both large keys exist, the large type is
                    // above 0 and the large data is an object. Otherwise the small-only branch
                    // runs.
                    if(payloadParse.has(PUSH_NOTIFICATION_LARGE_TYPE) && payloadParse.has(PUSH_NOTIFICATION_LARGE_DATA)){
                        push_largeType = payloadParse.getInt(PUSH_NOTIFICATION_LARGE_TYPE);
                        push_largeData = payloadParse.getJSONObject(PUSH_NOTIFICATION_LARGE_DATA);
                        if(push_largeType > 0 && push_largeData != null){
                            havaLarge = true;
                        }
                    }
                    if(havaLarge){//有大通知需要查找
                        // A type of 0 or below means no template, so the plain default
                        // notification is shown.
                        if(tempPushType > 0){


                            final PushNotModleUtil pm = PushNotModleUtil.getInstance(context);
                            String modleJson = pm.getFromData("" + tempPushType);
                            final int finalLargeModelId = push_largeType;
                            String largeModleJson = pm.getFromData("" + push_largeType);
                            PushLog.inst().log("TemplateManager.modleJson:" + modleJson + "/largeModleJson=" + largeModleJson);
                            // Both templates must be available right away to post immediately. If
                            // either is empty, both are fetched again synchronously on a pool
                            // thread.
                            if(!TextUtils.isEmpty(modleJson) && !TextUtils.isEmpty(largeModleJson)){//本地有直接显示
                                sendBroadCast(context, modleJson, payloadParse, largeModleJson, notificationId, true, msgId, channelType);
                            }else{//单独起线程读取控制列表
                                PushThreadPool.getPool().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The blocking fetch runs off the caller's thread, and
                                            // its result is posted to the main looper so the
                                            // notification is built there.
                                            final String modleJson = pm.getSyncModleJson("" + tempPushType);
                                            String largeModleJson = pm.getSyncModleJson("" + finalLargeModelId);
                                            PushLog.inst().log("TemplateManager.Thread.modleJson:" + modleJson + "/largeModleJson=" + largeModleJson);
                                            Looper t = Looper.getMainLooper();
                                            Handler handler = new Handler(t);
                                            final String finalLargeModleJson = largeModleJson;
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    sendBroadCast(context, modleJson, payloadParse, finalLargeModleJson, notificationId, true, msgId, channelType);
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            PushLog.inst().log("TemplateManager.onReceive exception:" + e);
                                            // On failure the default notification is posted
                                            // directly from the pool thread, not from the main
                                            // looper.
                                            sendDefaultBroadCast(context, payloadParse, notificationId, msgId, channelType);
                                        }

                                    }
                                });
                            }
                        }else{
                            sendDefaultBroadCast(context, payloadParse, notificationId, msgId, channelType);
                        }
                    }else{
                        if(tempPushType > 0){
                            // Small-only branch: it mirrors the large branch, but here the
                            // pool-thread path catches only SyncModelException.
                            final PushNotModleUtil pm = PushNotModleUtil.getInstance(context);
                            String modleJson = pm.getFromData("" + tempPushType);
                            PushLog.inst().log("TemplateManager.modleJson:" + modleJson);
                            if(TextUtils.isEmpty(modleJson)){//单独起线程读取控制列表
                                PushThreadPool.getPool().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            final String modleJson = pm.getSyncModleJson("" + tempPushType);
                                            PushLog.inst().log("TemplateManager.Thread.modleJson:" + modleJson);
                                            Looper t = Looper.getMainLooper();
                                            Handler handler = new Handler(t);
                                            // No large template exists in this branch; it is
                                            // passed with haveLarge false, so it is never read.
                                            final String finalLargeModleJson = null;
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    sendBroadCast(context, modleJson, payloadParse, finalLargeModleJson, notificationId, false, msgId, channelType);
                                                }
                                            });
                                        } catch (PushNotModleUtil.SyncModelException e) {
                                            e.printStackTrace();
                                            PushLog.inst().log("TemplateManager.onReceive exception:" + e);
                                            sendDefaultBroadCast(context, payloadParse, notificationId, msgId, channelType);
                                        }

                                    }
                                });
                            }else{//本地有直接显示
                                sendBroadCast(context, modleJson, payloadParse, null, notificationId, false, msgId, channelType);
                            }
                        }else{
                            sendDefaultBroadCast(context, payloadParse, notificationId, msgId, channelType);
                        }
                    }
                    // Set as soon as the type key is present, whatever later happens to the
                    // display.
                    isIntercepted = true;
                }
            }
        }catch (Throwable e){
            // Catches everything, including JSON and encoding errors, so interception never breaks
            // the caller's flow.
            PushLog.inst().log("TemplateManager.templateNotificationIntercept() exception:" + Log.getStackTraceString(e));
            return false;
        }
        PushLog.inst().log("TemplateManager.onReceive intent contains payload templateNotification isIntercept :" + isIntercepted);
        return isIntercepted;
    }
    /**
     * Maps a long id into int range. Values at or above Integer.MAX_VALUE are reduced modulo it,
     * e.g. 2147483657 gives 10 and Integer.MAX_VALUE gives 0. Smaller values are cast directly,
     * e.g. 12345 stays 12345.
     */
    private int createNotificationId(long l_id){
        int id;
        if(l_id >= Integer.MAX_VALUE){
            try{
                id = (int)(l_id % Integer.MAX_VALUE);
            }catch (Exception e){
                id = (int)l_id;
            }
        }else{
            id = (int)l_id;
        }
        return id;
    }
    /**
     * JSON keys read from the push payload. The data and large-data objects feed the custom views
     * and the click target.
     */
    private static final String PUSH_NOTIFICATION_TYPE = "yycustompushtype";
    private static final String PUSH_NOTIFICATION_LARGE_TYPE = "yycustompushlargetype";
    private static final String PUSH_NOTIFICATION_DATA = "yycustompushdata";
    private static final String PUSH_NOTIFICATION_LARGE_DATA = "yycustompushlargedata";
    private static final String PUSH_NOTIFICATION_TITLE = "title";
    private static final String PUSH_NOTIFICATION_DESC = "desc";

    /**
     * Posts a standard notification using the payload's title and desc. Missing title or desc
     * makes getString throw, which is logged, and nothing is shown. If getClassIntent finds no
     * usable class name it returns null, and the method also posts nothing.
     */
    private void sendDefaultBroadCast(Context context, JSONObject payloadParse, int notificationId, long msgId, String channelType){
        try {

            String title = payloadParse.getString(PUSH_NOTIFICATION_TITLE);
            String desc = payloadParse.getString(PUSH_NOTIFICATION_DESC);

            NotificationCompat.Builder builder;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                builder = new NotificationCompat.Builder(context, null);
            }else{
                builder = new NotificationCompat.Builder(context, null);
            }
            Intent intent = getClassIntent(payloadParse, notificationId, msgId, channelType);
            if(intent == null){
                return;
            }
            // Using notificationId as the request code keeps each notification's PendingIntent
            // separate. FLAG_CANCEL_CURRENT cancels an existing matching PendingIntent so the new
            // extras take effect.
            PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), defaultBigImgId);
            builder.setContentIntent(contentIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setOngoing(false)
                    .setContentTitle(title)
                    .setContentText(desc)
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_SOUND)
                    .setLargeIcon(largeIcon)
                    .setSmallIcon(defaultSmallImgId);

            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

            // Notifications need a channel from Android O on. Creating a channel whose id already
            // exists does not add a second one, so this is repeated for every notification.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel("channelId","channelName", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
                builder.setChannelId("channelId");
            }

            Notification notification = builder.build();
            // Posting with the same id replaces the notification removed at the start of
            // interception.
            notificationManagerCompat.notify(notificationId, notification);

            PushLog.inst().log("TemplateManager" + "sendDefaultBroadCast" + "//" + "payload=" + payloadParse.toString());
        }catch (Throwable e){
            e.printStackTrace();
            PushLog.inst().log("TemplateManager" + "sendDefaultBroadCast" + "." + "erro=" + e);
        }
    }

    /**
     * Builds a notification from template RemoteViews. Below Lollipop it goes straight to the
     * default notification. The small view is built from modleJson with yycustompushdata, and the
     * large view from largeModleJson with yycustompushlargedata. If either view comes back null,
     * the default notification is used instead. A missing data object throws, and that is only
     * logged.
     */
    private void sendBroadCast(Context context, String modleJson, JSONObject payloadParse, String largeModleJson, int notificationId, boolean haveLarge, long msgId, String channelType){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            sendDefaultBroadCast(context, payloadParse, notificationId, msgId, channelType);
            return;
        }
        // A new helper for each notification. It is filled by init with the report fields before
        // parsing, and the same instance is used for handlePushImages after posting.
        YYPushCustomViewUtil customViewUtil = new YYPushCustomViewUtil();
        if(payloadParse == null){
            return;
        }
        try {
            String pushId = "";
            if(payloadParse.has("pushId")){
                pushId = payloadParse.getString("pushId");
            }

            JSONObject reportParam = null;
            if(payloadParse.has("report")){
                reportParam = payloadParse.getJSONObject("report");
            }

            String action = "";
            if(payloadParse.has("action")){
                action = payloadParse.getString("action");
            }

            String pushType = "";
            if(payloadParse.has(PUSH_NOTIFICATION_TYPE)){
                pushType = payloadParse.getString(PUSH_NOTIFICATION_TYPE);
            }

            String largePushType = "";
            if(haveLarge){
                // getString throws if this key is absent; callers pass haveLarge true only after
                // checking both large keys.
                largePushType = payloadParse.getString(PUSH_NOTIFICATION_LARGE_TYPE);
            }

            customViewUtil.init(pushId, reportParam, action, pushType, largePushType, msgId, channelType);

            RemoteViews remoteViews = customViewUtil.parsePushCustomContent(context, modleJson, payloadParse.getJSONObject(PUSH_NOTIFICATION_DATA), notificationId, false);
            if(remoteViews == null){
                sendDefaultBroadCast(context, payloadParse, notificationId, msgId, channelType);
                return;
            }
            RemoteViews remoteViewsLarge = null;
            if(haveLarge){
                // The last argument marks the large layout; the same notificationId is passed to
                // both views.
                remoteViewsLarge = customViewUtil.parsePushCustomContent(context, largeModleJson, payloadParse.getJSONObject(PUSH_NOTIFICATION_LARGE_DATA), notificationId, true);
                if(remoteViewsLarge == null){
                    sendDefaultBroadCast(context, payloadParse, notificationId, msgId, channelType);
                    return;
                }
            }
            NotificationCompat.Builder builder;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                builder = new NotificationCompat.Builder(context, null);
            }else{
                builder = new NotificationCompat.Builder(context, null);
            }

            if(remoteViewsLarge != null){
                builder.setCustomBigContentView(remoteViewsLarge);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && showLargeImg){
                    builder.setCustomHeadsUpContentView(remoteViewsLarge);
                }
            }

            // The priority is higher than the default notification's, and auto-cancel removes it
            // when tapped. The click handling comes from the views built by customViewUtil; no
            // content intent is set here.
            builder.setCustomContentView(remoteViews)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setOngoing(false) //是否常驻
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_SOUND)
                    .setAutoCancel(true)// 是否自动取消
                    .setSmallIcon(defaultSmallImgId);
            // Sets the default notification ringtone explicitly, on top of DEFAULT_SOUND.
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel("channelId","channelName", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
                builder.setChannelId("channelId");
            }

            Notification notification = builder.build();
            notificationManagerCompat.notify(notificationId, notification);
            PushLog.inst().log("TemplateManager" + "sendBroadCast" + "//" + "payload=" + payloadParse.toString());
            // Receives the notification after it has been posted, together with its id.
            customViewUtil.handlePushImages(context, notification, notificationId);
        }catch (Throwable e){
            e.printStackTrace();
            PushLog.inst().log("TemplateManager" + "sendBroadCast" + "." + "erro=" + e);
        }

    }

    @Deprecated
    public void onNotificationClicked(long msgID,byte[] bytes){
        try {

            String payloadString = new String(bytes, "UTF-8");
            JSONObject payloadParse = new JSONObject(payloadString);
            String channelType = "Umeng";
            if(payloadParse.has("channelType")){
                channelType = payloadParse.getString("channelType");
            }
            int notificationId = createNotificationId(msgID);

            Intent intent = getClassIntent(payloadParse, notificationId, msgID, channelType);

            if(intent != null){
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the activity intent for a tap, or null. It takes the first non-empty value in
     * classmap, in JSONObject key order; if every value is empty, className ends as "" and no
     * intent is built. skiplinkmap is scanned the same way, and skipLink may stay null. Any
     * exception leaves the result null, because intent is assigned only in the last step.
     */
    private Intent getClassIntent(JSONObject payloadParse, int notificationId, long msgID, String channelType){
        Intent intent = null;
        try {
            if(payloadParse != null && payloadParse.has(PUSH_NOTIFICATION_DATA)){
                JSONObject data = payloadParse.getJSONObject(PUSH_NOTIFICATION_DATA);
                String className = null;
                if(data != null && data.has(TEMPLATE_CLASSMAP)){
                    JSONObject classMap = data.getJSONObject(TEMPLATE_CLASSMAP);
                    Iterator<String> keys = classMap.keys();
                    while (keys.hasNext()){
                        className = classMap.getString(keys.next());
                        if(className != null && !className.equals("")){
                            break;
                        }
                    }
                }
                String skipLink = null;
                if(data != null && data.has(TEMPLATE_SKIPLINKMAP)){
                    JSONObject classMap = data.getJSONObject(TEMPLATE_SKIPLINKMAP);
                    Iterator<String> keys = classMap.keys();
                    while (keys.hasNext()){
                        skipLink = classMap.getString(keys.next());
                        if(skipLink != null && !skipLink.equals("")){
                            break;
                        }
                    }
                }
                if(className != null && !className.equals("")){
                    String pushId = "";
                    if(payloadParse.has("pushId")){
                        pushId = payloadParse.getString("pushId");
                    }

                    JSONObject reportParam = null;
                    if(payloadParse.has("report")){
                        reportParam = payloadParse.getJSONObject("report");
                    }

                    String pushType = "";
                    if(payloadParse.has(PUSH_NOTIFICATION_TYPE)){
                        pushType = payloadParse.getString(PUSH_NOTIFICATION_TYPE);
                    }

                    String largePushType = "";
                    // The large type is read whenever present, unlike sendBroadCast, which reads
                    // it only when a large view was built.
                    if(payloadParse.has(PUSH_NOTIFICATION_LARGE_TYPE)){
                        largePushType = payloadParse.getString(PUSH_NOTIFICATION_LARGE_TYPE);
                    }

                    intent = ClickIntentUtil.getLuluboxIntent(context, className, skipLink, pushId, reportParam, pushType, largePushType, notificationId, msgID, channelType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }
}
