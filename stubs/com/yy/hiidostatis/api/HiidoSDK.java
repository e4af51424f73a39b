/*
 * Stand-in for the Hiido statistics SDK, which can't be had here (a plain stand-in: nothing is
 * sent). Each report is written to the log under the tag "HiidoSDK".
 */
package com.yy.hiidostatis.api;

import android.content.Context;
import android.util.Log;

import com.yy.hiidostatis.defs.StatisAPI;

import java.util.Map;
import java.util.UUID;

public class HiidoSDK {

    private static final String TAG = "HiidoSDK";
    private static final HiidoSDK INSTANCE = new HiidoSDK();

    private final String hdid = UUID.randomUUID().toString().replace("-", "");
    private String appId = "";
    private String appKey = "";

    public static HiidoSDK instance() {
        return INSTANCE;
    }

    public static HiidoSDK getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getHdid(Context context) {
        return hdid;
    }

    public StatisAPI createNewStatisApi() {
        return new StatisAPI();
    }

    public void start() {
        Log.i(TAG, "start");
    }

    /** Called with true once the user agrees to the privacy policy. */
    public void a(boolean agreed) {
        Log.i(TAG, "agreed " + agreed);
    }

    /** Called a few seconds after the agreement, when the delayed start-up work runs. */
    public void c() {
        Log.i(TAG, "delayed start");
    }

    public void setPushToken(String token) {
        Log.i(TAG, "pushToken " + token);
    }

    public void reportContent(String act, ReportContent content) {
        Log.i(TAG, act + " " + content.getContent());
    }

    /** A measured value (code, business, type), with extra fields or null. */
    public void reportMetric(int code, String business, String type, long value, Map<String, String> extra) {
        Log.i(TAG, code + " " + business + " " + type + "=" + value + (extra == null ? "" : " " + extra));
    }

    /** A new user's registration report (uid, name, login type, signed parameters). */
    public void reportRegister(String uid, String name, String type, Map<String, String> params) {
        Log.i(TAG, "register " + uid + " " + name + " " + type + " " + params);
    }

    /** A returning user's login report. */
    public void reportLogin(long uid) {
        Log.i(TAG, "login " + uid);
    }

    /** The SDK's start options, handed on as they are (the stand-in sends nothing). */
    public static class Options {
        public void b() {
        }

        public void a(boolean on) {
        }
    }
}
