/*
 * Turns chat list updates into system notifications for messages received from others, but only
 * when the activity monitor exists and reports no started activities. onUpdate fills a custom
 * RemoteViews layout with title, time and last message. It attaches a PendingIntent that opens
 * HomeActivity with the sender uid and a jump command from addJumpCommand. It posts the
 * notification under an id taken from the uid, then has Glide put the sender avatar into that same
 * notification. The whole flow sits in one try block, so any failure is only logged.
 */
package com.brilano.book.ui.personal.im;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.NotificationTarget;
import com.brilano.book.R;
import com.brilano.book.im.api.chat.IChatListService;
import com.brilano.book.im.api.code.ChatMessageType;
import com.brilano.book.im.api.model.ChatListItem;
import com.brilano.book.im.api.time.TimeFormatter;
import com.brilano.book.lifecycle.ActivityStackMonitor;
import com.brilano.book.liveroom.stats.HiidoReporter2;
import com.brilano.book.ui.home.HomeActivity;
import com.brilano.book.ui.personal.im.entity.NoticationType;
import com.brilano.book.ui.utils.DensityUtil;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;
import tv.athena.util.AppContext;

public class ImNotifier implements IChatListService.onChatListChangeListener {

    /** The one notifier; IMImpl.init adds it to the chat list's change listeners. */
    public static final ImNotifier INSTANCE = new ImNotifier();

    /**
     * Private so INSTANCE stays the only listener object.
     */
    private ImNotifier () {
    }
    @Override
    public void onUpdate(@NotNull ChatListItem chatListItem) {
        try {
            //对收到的新消息发送通知，自己发送的消息除外
            if(chatListItem.isSend()){
                return;
            }
            ActivityStackMonitor monitor = ActivityStackMonitor.getInstance();
            Context context = AppContext.getAppContext();
            // A null monitor also skips the notification, the same as when activities are started.
            if(monitor != null && !monitor.hasStartedActivities ()) {
                RemoteViews customView = new RemoteViews(context.getPackageName(), R.layout.item_im_notification);

                // A null or empty name gives the suffix alone; otherwise the name, two spaces,
                // then the suffix.
                String title = !TextUtils.isEmpty(chatListItem.getName()) ? chatListItem.getName() + "  发送1条消息" : "发送1条消息";
                String content = chatListItem.getLastMsg();
                KLog.debug("ImNotification","onUpdate msgType = " + chatListItem.getMessageType());
                String time = formatTime(chatListItem.getTimestamp());

                customView.setImageViewResource(R.id.iv_head,R.drawable.app_logo);
                customView.setTextViewText(tv.belreria.auth.R.id.tv_title,title);
                customView.setTextViewText(R.id.tv_time,time);
                customView.setTextViewText(R.id.tv_content,content);

                //pendingIntents
                Intent intentClick = new Intent(context, HomeActivity.class);
                intentClick.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intentClick.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The context comes from AppContext, so on releases before N the new-task flag is
                // added unless it is an Activity.
                if (!(context instanceof Activity) && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    intentClick.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intentClick.putExtra("uid",chatListItem.getUid());
                addJumpCommand(intentClick,chatListItem);

                // The (int) cast keeps the low 32 bits of the uid, so a uid of 4294967297 gives
                // request code 1. FLAG_UPDATE_CURRENT lets a later message from the same sender
                // replace the extras of the pending intent already held.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, (int)chatListItem.getUid(), intentClick, PendingIntent.FLAG_UPDATE_CURRENT);

                customView.setOnClickPendingIntent(R.id.ll_notification,pendingIntent);

                // Stays null below O, where channels do not apply; from O on it is replaced below.
                String channelId = null;
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

                // Priority and defaults take effect below O; from O on, the channel's high
                // importance decides how it alerts.
                builder.setCustomContentView(customView)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                        .setAutoCancel(true)
                        .setOngoing(false)
                        .setSmallIcon(R.drawable.app_logo);

                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

                NotificationManagerCompat notificationMgr = NotificationManagerCompat.from(context);

                // Creating a channel whose id already exists is allowed, so calling this on every
                // message does not fail.
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    ((android.app.NotificationManager) context.getSystemService(
                            context.NOTIFICATION_SERVICE)).createNotificationChannel(
                            new android.app.NotificationChannel(
                                    "IMCHANNELID",
                                    "IMCHANNELNAME",
                                    android.app.NotificationManager.IMPORTANCE_HIGH));

                    builder.setChannelId("IMCHANNELID");
                }

                Notification notification = builder.build();

                // Uses the same uid-based id as notify below, so when the bitmap arrives Glide
                // re-posts this notification with the avatar in place of the app logo set earlier.
                NotificationTarget customNotificationTarget = new NotificationTarget(context, R.id.iv_head, customView, notification, (int)chatListItem.getUid());

                // A 24dp corner radius on a 48dp square rounds the avatar into a circle.
                RequestOptions requestOptions =
                        RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dpToPx(context,24.0F))).override(DensityUtil.dpToPx(context,48.0F),DensityUtil.dpToPx(context,48.0F));
                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(chatListItem.getIconUrl())
                        .apply(requestOptions)
                        .into(customNotificationTarget);

                // Posting under the uid means each sender keeps one notification, replaced by
                // newer messages.
                notificationMgr.notify((int)chatListItem.getUid(), notification);

                // Reached only if every earlier step ran without throwing.
                HiidoReporter2.INSTANCE.reportEvent("11701","0027");
            }
        } catch (Exception e) {
            // Catching here keeps any failure, such as in channel creation or the Glide request,
            // from leaving the listener callback.
            KLog.e("ImNotification","onUpdate e=" + e);
        }
    }

    /**
     * 官方通知消息的跳转命令：
     * brilano://jump/{
     * "cmdtype": "SysNotification",
     * "params":{
     *      "NOTIFICATION_ID":..., "IMCHANNEL":..., "to_uid":..., "to_id_type":..., "name":..., "icon":...
     *  }
     * }
     * 其他消息类型为空串
     */
    private void addJumpCommand(Intent intent,ChatListItem chatListItem){
        try {
            // Stays empty unless the message is an official notice, yet the extra is still put, so
            // HomeActivity receives an empty string for other types.
            String jump = "";
            JSONObject jumpObject = new JSONObject();
            JSONObject params = new JSONObject();
            // NOTIFICATION_ID matches the notify id, so the receiver can find the posted
            // notification.
            params.put("NOTIFICATION_ID", (int)chatListItem.getUid());
            params.put("IMCHANNEL", NoticationType.ImNoticationType.getType());
            if(chatListItem.getMessageType() == ChatMessageType.officialNotication){
                params.put("to_uid",chatListItem.getUid());
                params.put("to_id_type",chatListItem.getToAppType());
                params.put("name",chatListItem.getName());
                params.put("icon",chatListItem.getIconUrl());
                jumpObject.put("cmdtype","SysNotification");
                jumpObject.put("params",params);
                jump = "brilano://jump/" + jumpObject.toString();
            }
            intent.putExtra("com.brilano.book.jump.command.json",jump);
            KLog.debug("ImNotification","jump = " + jump);
        } catch (JSONException e) {
            // On failure the jump extra is not put at all, unlike the empty-string case.
            KLog.e("ImNotification","setJumpStr E=" + e.getMessage());
        }

    }

    private String formatTime(long timestamp) {
        // Delegates to the shared TimeFormatter so notification times match the formatting used
        // elsewhere.
        return TimeFormatter.INSTANCE.formatDate(timestamp);
    }
}
