/*
 * Tracks the app's session lifecycle and sends reader-session reports through
 * HiidoStatisticReporter under the event id "yyfictiondo". The lifecycle callbacks send a report
 * with a type code (2 start, 5 return, 4 background, 3 exit) and regenerate sessionId, while
 * tsedTime keeps the id made at start. Going to background is confirmed by a one-second timer that
 * onAppReturn can cancel. A start, a confirmed background or a real return arms a one-shot timer
 * that sends a type 1 report after appSendDelay. Both pending timers live in Disposable fields,
 * and each transition disposes the old one before replacing it.
 */
package com.brilano.book.ui.report;

import android.text.TextUtils;

import com.brilano.book.config.BasicConfig;
import com.brilano.book.repository.executor.ThreadExecutor;
import com.brilano.book.utils.NetworkUtils;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.ReportContent;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import tv.athena.klog.api.KLog;
import tv.athena.util.AppVersionUtil;
import tv.athena.util.ChannelUtil;
import tv.athena.util.hash.MD5Utils;
import tv.belreria.auth.service.AuthService;

public class HiidoReaderReportManager {
    private static HiidoReaderReportManager instance;

    /**
     * Wall-clock millis of the last onAppStart, or of construction; reports carry the seconds
     * elapsed since it.
     */
    private long startTime;
    /**
     * Built from startTime in onAppStart and kept across background and return, so later reports
     * of one launch share it; sent as "tsed".
     */
    private String tsedTime = "";
    /**
     * Set to "0" after a start or return and to "1" once the background timer has fired; it starts
     * as "1" until onAppStart.
     */
    private String btype = "1";
    /**
     * Set to 3 minutes (180000 ms) in init.
     */
    private long appSendDelay;

    /**
     * Set false only by the confirmed background timer; onAppReturn uses it to tell a real return
     * from a short blip.
     */
    private boolean inForeground = true;

    /**
     * Regenerated at each transition, so every foreground or background stretch reports its own
     * id.
     */
    private String sessionId = "";

    /**
     * Millis of the last transition; reports carry the seconds elapsed since it.
     */
    private long lastActiveTime = 0L;

    /**
     * Pending one-second background confirmation; disposing it cancels the type 4 report.
     */
    private Disposable foregroundTask;
    /**
     * Pending one-shot type 1 report.
     */
    private Disposable appSendTask;

    private String extraInfo = "";

    /**
     * Running init here means startTime and lastActiveTime hold the creation time even before
     * onAppStart.
     */
    private HiidoReaderReportManager() {
        init();
    }

    public static HiidoReaderReportManager getInstance() {
        if (instance == null) {
            synchronized (HiidoReaderReportManager.class) {
                if (instance == null) {
                    instance = new HiidoReaderReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calling it again resets the delay, the foreground flag and both timestamps, but leaves
     * session ids and pending timers as they are.
     */
    public void init() {
        appSendDelay = 3 * 60 * 1000;
        inForeground = true;
        startTime = System.currentTimeMillis();
        lastActiveTime = startTime;
        KLog.info("HiidoReaderReportManager", "init");
    }

    public void onAppStart(String channelId) {
        // Any pending type 1 report from an earlier arming is cancelled, so only one stays armed.
        if (appSendTask != null && !appSendTask.isDisposed()) {
            appSendTask.dispose();
        }
        startTime = System.currentTimeMillis();
        // Start id and session id are equal at launch and only diverge at the first background
        // transition.
        tsedTime = buildSessionId(startTime, channelId);
        sessionId = tsedTime;
        lastActiveTime = startTime;
        btype = "0";
        sendReport(2, channelId);
        scheduleAppSendTask(channelId);
        inForeground = true;
    }

    public void setExtraInfo(String splashUrl) {
        this.extraInfo = splashUrl;
    }

    /**
     * Cancelling foregroundTask first means a background stretch under one second sends nothing:
     * enter background at t=0 and return at t=0.6 s, and the timer is disposed, inForeground is
     * still true, and no type 4 or 5 report goes out.
     */
    public void onAppReturn(String channelId) {
        KLog.info("HiidoReaderReportManager", inForeground + "");
        if (foregroundTask != null && !foregroundTask.isDisposed()) {
            foregroundTask.dispose();
        }
        if (!inForeground) {
            if (appSendTask != null && !appSendTask.isDisposed()) {
                appSendTask.dispose();
            }
            // The report is sent before lastActiveTime and sessionId change, so it carries the
            // background stretch's id and length.
            sendReport(5, channelId);
            lastActiveTime = System.currentTimeMillis();
            sessionId = buildSessionId(lastActiveTime, channelId);
            scheduleAppSendTask(channelId);
        }
        btype = "0";
    }

    /**
     * Reports nothing itself; it only arms the delayed transition, replacing any one already
     * pending.
     */
    public void onAppEnterBackground(String channelId) {
        KLog.info("HiidoReaderReportManager", "");
        if (foregroundTask != null && !foregroundTask.isDisposed()) {
            foregroundTask.dispose();
        }
        scheduleBackgroundTask(channelId);
    }

    private void scheduleBackgroundTask(final String channelId) {
        foregroundTask = Observable.timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(ThreadExecutor.IO.getScheduler()).subscribe(new Consumer<Long>() {
                    // Runs once, one second after entering background, unless onAppReturn or
                    // onAppExit disposed it first.
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Long aLong) throws Exception {
                        if (appSendTask != null && !appSendTask.isDisposed()) {
                            appSendTask.dispose();
                        }
                        // Sent before the session fields change, so the type 4 report carries the
                        // foreground stretch's id and duration.
                        sendReport(4, channelId);
                        lastActiveTime = System.currentTimeMillis();
                        sessionId = buildSessionId(lastActiveTime, channelId);
                        btype = "1";
                        inForeground = false;
                        scheduleAppSendTask(channelId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        KLog.error("HiidoReaderReportManager", "buildFore2BackgroundTask: error="
                                + throwable.getMessage(), throwable);
                    }
                });
    }

    /**
     * Both timers are cancelled so no type 1 or 4 report follows the exit report, and no new timer
     * is armed.
     */
    public void onAppExit(String channelId) {
        if (foregroundTask != null && !foregroundTask.isDisposed()) {
            foregroundTask.dispose();
        }
        if (appSendTask != null && !appSendTask.isDisposed()) {
            appSendTask.dispose();
        }

        sendReport(3, channelId);
        lastActiveTime = System.currentTimeMillis();
        sessionId = buildSessionId(lastActiveTime, channelId);
    }

    /**
     * The timer emits once and then completes, so each arming sends a single type 1 report, not a
     * repeating one.
     */
    private void scheduleAppSendTask(final String channelId) {

        appSendTask = Observable.timer(appSendDelay, TimeUnit.MILLISECONDS, Schedulers.io())
                .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Long aLong) throws Exception {
                            KLog.info("HiidoReaderReportManager", "appSendTask appTime =" + appSendDelay);
                            // If onAppStart has not run yet, ids are built from the stored
                            // timestamps so the report still carries them.
                            if (TextUtils.isEmpty(tsedTime)) {
                                tsedTime = buildSessionId(startTime, channelId);
                            }
                            if (TextUtils.isEmpty(sessionId)) {
                                sessionId = buildSessionId(lastActiveTime, channelId);
                            }
                            sendReport(1, channelId);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                            KLog.error("HiidoReaderReportManager", "appSendTastV2: error, msg="
                                    + throwable.getMessage(), throwable);
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            KLog.info("HiidoReaderReportManager", "appSendTastV2: onComplete");
                        }
                    });
    }

    /**
     * Synchronized because reports come both from the caller's thread and from timer threads.
     */
    private synchronized void sendReport(int type, String channelId) {
        ReportContent params = new ReportContent();
        fillReportParams(params, type, channelId);
        HiidoStatisticReporter.getInstance().sendData("yyfictiondo", params);
    }

    private synchronized String buildSessionId(long baseTime, String channelId) {
        // The random suffix from 0 to 9999 makes two ids built from the same time and channel
        // differ.
        return MD5Utils.getMD5String(baseTime + "" + BasicConfig.getInstance().extraTag + channelId + (new Random().nextInt(10000)) + "");
    }

    // Request key: hash of the event id, the current time in seconds and a salt
    private synchronized String buildKey() {
        // Truncated to seconds, so keys built within the same second are equal.
        long time = System.currentTimeMillis() / 1000;
        return MD5Utils.getMD5String("yyfictiondo" + time + "YOUR_HIIDO_KEY_SALT");
    }

    /**
     * Maps the connection type to a code: 2G "1", 3G "2", WiFi "3", 4G "4", anything else "0";
     * returns an empty string when no context is set.
     */
    private String getNetworkType() {
        String net = "";
        if (BasicConfig.getInstance().getContext() != null) {
            final NetworkUtils.ConnectivityNetworkType connectivityNetworkType =
                NetworkUtils.getNetworkType(BasicConfig.getInstance().getContext());
            if (connectivityNetworkType == NetworkUtils.ConnectivityNetworkType.NET_2G) {
                net = "1";
            } else if (connectivityNetworkType == NetworkUtils.ConnectivityNetworkType.NET_3G) {
                net = "2";
            } else if (connectivityNetworkType == NetworkUtils.ConnectivityNetworkType.NET_4G) {
                net = "4";
            } else if (connectivityNetworkType == NetworkUtils.ConnectivityNetworkType.NET_WIFI) {
                net = "3";
            } else {
                net = "0";
            }
        }
        return net;
    }

    private synchronized void fillReportParams(ReportContent params, int type, String channelId) {
        long curTime = System.currentTimeMillis();

        // Both durations are whole seconds, truncated: with a start at 0 and a report at 185.9 s,
        // time is 185.
        long time = (curTime - startTime) / 1000;
        long actived = (curTime - lastActiveTime) / 1000;

        String source = ChannelUtil.getChannel(BasicConfig.getInstance().getContext());
        String ver = AppVersionUtil.getInstance(BasicConfig.getInstance().getContext()).getVersionName();
        String net = getNetworkType();

        params.put("time", System.currentTimeMillis() / 1000 + "");
        params.put("key", buildKey());
        params.put("sessid", sessionId);
        params.put("type", type + "");
        params.put("btype", btype);
        params.put("appkey", HiidoSDK.getInstance().getAppKey());

        params.put("", ver);
        params.put("uid", getUserId() + "");
        params.put("", channelId);
        params.put("", extraInfo);
        params.put("net", net);
        params.put("source", source);
        params.put("", actived + "");
        params.put("tsed", tsedTime);
        params.put("", time + "");
        params.put("", "");
        params.put("from", "");

        params.put("token", "");
        params.put("hdid", HiidoSDK.getInstance().getHdid(BasicConfig.getInstance().getContext()));
        params.put("", "0");

    }

    /**
     * Returns 0 when not logged in, when the uid is 0, or when the auth lookup throws, which is
     * logged.
     */
    private long getUserId() {

        long userId = 0;
        try {
            if (AuthService.isUserLoggedIn()) {
                if (AuthService.getLoginUid() != 0) {
                    userId = AuthService.getLoginUid();
                }
            }
        } catch (Throwable e) {
            KLog.error("HiidoReaderReportManager", "[getUserfulUserId] msg=" + e.getMessage(), e);
        }

        return userId;
    }
}
