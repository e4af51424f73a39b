/*
 * Classifies the device's current connectivity for the push service using Android's
 * ConnectivityManager. getNetworkState and isNetworkAvailable answer from the active network.
 * getNetWorkType maps the active network's type and mobile subtype onto the NETWORK_* codes
 * declared here. pingInternet walks a list of addresses through ping, which runs the system ping
 * command, and stops at the first one that replies. Every method is static and the class holds no
 * mutable state; outcomes are reported to the shared PushLog writer, and isNetworkAvailable also
 * reports to logcat.
 */
package com.yy.pushsvc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

/**
 * getNetWorkType returns the int codes below: NETWORK_NULL means there is no usable active
 * network, and NETWORK_UNKNOWN means a network that matched no rule.
 */
public class NetUtil {
    // 没网络
    public static final int NETWORK_NULL = -1;
    // wifi网络
    public static final int NETWORK_WIFI = 1;
    // 2G网络
    public static final int NETWORK_2G = 2;
    // 3G网络
    public static final int NETWORK_3G = 3;
    // 4G网络
    public static final int NETWORK_4G = 4;
    // 未知网络
    public static final int NETWORK_UNKNOWN = 5;

    /**
     * These subtype codes are matched in getNetWorkType's switch next to the TelephonyManager
     * constants: GSM counts as 2G, TD_SCDMA as 3G and IWLAN as 4G.
     */
    private static final int NETWORK_TYPE_GSM = 16;
    private static final int NETWORK_TYPE_TD_SCDMA = 17;
    private static final int NETWORK_TYPE_IWLAN = 18;

    /**
     * Result of getNetworkState, which returns NET_DISABLE, WIFI or MOBILE.
     */
    public enum ENetworkState {
        NET_DISABLE, WIFI, MOBILE, ERROR
    }

    public enum ENetworkAccess {
        ACCESS, REJECT, UNKNOWN
    }

    /**
     * Reports which transport is connected. A null context, no active network, or an active
     * network that is neither mobile nor wifi each give NET_DISABLE.
     */
    public static ENetworkState getNetworkState(final Context context) {
        if (context == null) {
            PushLog.inst().log("NetUtil.getNetworkState context is null");
            return ENetworkState.NET_DISABLE;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return ENetworkState.NET_DISABLE;
        }
        // Mobile is tested before wifi, so when both report connected the result is MOBILE.
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mobNetInfo != null && mobNetInfo.isConnected()) {
            return ENetworkState.MOBILE;
        } else if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
            return ENetworkState.WIFI;
        } else {
            PushLog.inst().log("NetUtil.getNetworkState net state is neither mobile nor wifi");
            return ENetworkState.NET_DISABLE;
        }
    }

    /**
     * 判断网络是否可用
     * @param context
     * @return true 网络可用，false 网络不可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Any failure, including the NullPointerException from a null context, is caught and
        // reported as not available.
        try {
            ConnectivityManager conmanager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = null;
            if (null != conmanager) {
                ni = conmanager.getActiveNetworkInfo();
            }
            // The active network must be both connected and available; a null manager leaves ni
            // null and gives false.
            return null != ni && ni.isConnected() && ni.isAvailable();
        } catch (Throwable e) {
            Log.e("NetUtil", "isNetworkAvailable exception:" + e);
            return false;
        }
    }

    /**
     * Tries each address in list order and returns true on the first that answers, so later
     * addresses are never pinged. A null list gives false at once, and an empty list logs and
     * falls through to false.
     */
    private static boolean pingInternet(final ArrayList<String> pingIps) {
        if (pingIps == null) {
            PushLog.inst().log("NetUtil.pingInternet no ips");
            return false;
        }
        // Start time for the cost figures in the log lines, taken before the first ping, so each
        // figure is cumulative across all earlier attempts.
        long st = System.currentTimeMillis();
        for (String ip : pingIps) {
            if (ping(ip)) {
                PushLog.inst().log("NetUtil.pingInternet " + ip + " succeed, time cost=" + (System.currentTimeMillis() - st));
                return true;
            } else {
                PushLog.inst().log("NetUtil.pingInternet " + ip + " end, failed");
            }
        }
        PushLog.inst().log("NetUtil.pingInternet end fail, time cost=" + (System.currentTimeMillis() - st));
        return false;
    }

    /**
     * Runs the shell command ping -c 3 with the address and blocks until it exits. Exit status 0
     * counts as reachable; any other status or any exception counts as unreachable.
     */
    private static boolean ping(final String ip) {
        String result = null;
        try {
            String ping = "ping -c 3 ";

            Process p = Runtime.getRuntime().exec(ping + ip);
            int status = p.waitFor();

            if (status == 0) {
                result = "successful, ip=" + ip;
                return true;
            } else {
                result = "failed, cannot reach the IP=" + ip;
            }
        } catch (IOException e) {
            result = "failed, IOException: " + StringUtil.exception2String(e);
        } catch (InterruptedException e) {
            result = "failed, InterruptedException: " + StringUtil.exception2String(e);
        } catch (Exception e) {
            result = "failed, InterruptedException: " + StringUtil.exception2String(e);
        } finally {
            // The finally block writes the outcome to PushLog on every path, including the early
            // return on success, because result is set before that return.
            PushLog.inst().log("NetUtil.result=" + result);
        }
        return false;
    }

    /**
     * Classifies the active network, read through the application context. An absent or
     * unavailable network gives NETWORK_NULL, wifi gives NETWORK_WIFI, and mobile is graded by
     * subtype.
     */
    public static int getNetWorkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context.getApplicationContext());

        if (null != info && info.isAvailable()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {// 手机网络
                // Listed subtypes map directly: for example, LTE or IWLAN give NETWORK_4G, HSPA
                // gives NETWORK_3G, and EDGE or GPRS give NETWORK_2G.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        return NETWORK_2G;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case NETWORK_TYPE_TD_SCDMA:
                        return NETWORK_3G;

                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case NETWORK_TYPE_IWLAN: {
                        return NETWORK_4G;
                    }
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case NETWORK_TYPE_GSM: {
                        return NETWORK_2G;
                    }
                    // Unlisted subtypes fall back to the subtype name, compared ignoring case; a
                    // name matching none of the three breaks out to NETWORK_UNKNOWN.
                    default: {
                        // 中国移动 联通 电信 三种3G制式
                        String sub = info.getSubtypeName();
                        if (sub.equalsIgnoreCase("TD-SCDMA")
                         || sub.equalsIgnoreCase("WCDMA")
                         || sub.equalsIgnoreCase("CDMA2000")) {
                            return NETWORK_3G;
                        }
                        break;
                    }
                }
            }
        } else {
            return NETWORK_NULL;
        }
        // Reached by an available network that is neither wifi nor mobile, or by a mobile subtype
        // whose name matched nothing.
        return NETWORK_UNKNOWN;
    }

    // need <uses-permission
    // android:name="android.permission.ACCESS_NETWORK_STATE" />
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // Returns null when there is no active network, which getNetWorkType reports as
        // NETWORK_NULL.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

}
