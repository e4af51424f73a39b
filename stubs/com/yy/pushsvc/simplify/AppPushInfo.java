/*
 * Stand-in for the YY push SDK's internals (com.yy.pushsvc.simplify, report, GTPush, strange are
 * absent; the rest of com.yy.pushsvc is the app's own). The settings of the push SDK: vendor keys
 * from the manifest's meta-data, the Xiaomi keys and versions the app hands in, and the broadcast
 * action on which the app's YYPushMsgReceiver gets messages, taps and tokens.
 */
package com.yy.pushsvc.simplify;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.yy.pushsvc.YYPush;

public class AppPushInfo {

    private static final String VERSION = "2.0.105-template";

    private static String xiaomiId;
    private static String xiaomiKey;

    /** The action the app's push receiver is declared with: "<package>.pushsvc.MSG". */
    public static String getPushReceiverAction(Context context) {
        return context.getPackageName() + ".pushsvc.MSG";
    }

    private static String metaData(Context context, String name) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData == null ? null : ai.metaData.get(name);
            return value == null ? null : value.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getGetuiAppId(Context context) {
        return metaData(context, "GETUI_APPID");
    }

    public static String getMeizuPushAppId(Context context) {
        return metaData(context, "MEIZU_APPID");
    }

    public static String getMeizuPushAppKey(Context context) {
        return metaData(context, "MEIZU_APPKEY");
    }

    public static String getOpushAppkey(Context context) {
        return metaData(context, "OPUSH_APPKEY");
    }

    public static String getOpushAppSecret(Context context) {
        return metaData(context, "OPUSH_APPSECRET");
    }

    public static String getVivoAppId(Context context) {
        return metaData(context, "com.vivo.push.app_id");
    }

    public static String getVivoApiKey(Context context) {
        return metaData(context, "com.vivo.push.api_key");
    }

    /** The YY push key of the app (meta-data YY_PUSH_KEY), 0 when absent. */
    public static int getYYKey(Context context) {
        String key = metaData(context, "YY_PUSH_KEY");
        try {
            return key == null ? 0 : Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getYYPushVersion(Context context) {
        return VERSION;
    }

    public static boolean getUseXiaomi() {
        return true;
    }

    public static boolean getUseHuawei() {
        return true;
    }

    public static boolean getUseOppo() {
        return true;
    }

    public static void setXiaomiId(String id) {
        xiaomiId = id;
    }

    public static String getXiaomiID() {
        return xiaomiId;
    }

    public static void setXiaomiKey(String key) {
        xiaomiKey = key;
    }

    public static String getXiaomiKey() {
        return xiaomiKey;
    }

    public static void setAppVersion(String version) {
    }

    public static void setPushLogger(YYPush.ILogger logger) {
    }

    public static void setTestEnvIp(String ip) {
    }

    /** The stand-in talks to no push server, test or not. */
    public static void setTestEnv() {
    }
}
