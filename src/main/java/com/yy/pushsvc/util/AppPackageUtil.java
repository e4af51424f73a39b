/*
 * Reads facts about the host app from system services and its manifest: the current process name,
 * the pid running a named service class, and the JiGuang app key from meta-data. It also switches
 * every JiGuang service, receiver and activity declared in the manifest on or off together. Each
 * lookup returns a fallback ("", -1 or null) when the system gives it nothing to match.
 */
package com.yy.pushsvc.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Facts about the host app's package and processes.
 */
public class AppPackageUtil {

    /**
     * Class-name prefix that marks a manifest component as JiGuang's. The match is a plain
     * startsWith, so any class under this package counts.
     */
    private static final String JIGUANG_PACKAGE = "cn.jpush.";

    /** The name of the calling process, or "" when it can't be read. */
    public static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The system service or its process list may be null; both cases fall through to the empty
        // name.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return "";
    }

    /** The pid of the process running the given service class, or -1. */
    public static int getServicePID(Context context, String serviceClassName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am == null ? null : am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                // The first match wins. The class name is compared exactly, so a simple or
                // differently qualified name finds nothing and yields -1.
                if (service.service.getClassName().equals(serviceClassName)) {
                    return service.pid;
                }
            }
        }
        return -1;
    }

    /** The JiGuang app key from the manifest meta-data JPUSH_APPKEY, or null. */
    public static String getJiGuangAppKey(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Meta-data values can be numbers as well as strings, so the value is read as an
            // Object and turned to text; a numeric key comes back as its decimal digits.
            Object key = ai.metaData == null ? null : ai.metaData.get("JPUSH_APPKEY");
            return key == null ? null : key.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Turns the manifest's JiGuang components back on. */
    public static void checkJiGuangComponentIsDisable(Context context) {
        setJiGuangComponents(context, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    public static void disableJiGuangPushComponent(Context context) {
        setJiGuangComponents(context, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    private static void setJiGuangComponents(Context context, int state) {
        PackageManager pm = context.getPackageManager();
        try {
            // Providers are not requested, so only services, receivers and activities are ever
            // switched.
            PackageInfo info = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS | PackageManager.GET_ACTIVITIES);
            List<ComponentInfo> components = new ArrayList<>();
            for (ComponentInfo[] group : new ComponentInfo[][] {info.services, info.receivers, info.activities}) {
                // A package with no component of a kind gives a null array for that kind.
                if (group != null) {
                    Collections.addAll(components, group);
                }
            }
            for (ComponentInfo component : components) {
                if (component.name.startsWith(JIGUANG_PACKAGE)) {
                    // DONT_KILL_APP keeps the running process alive while the setting changes.
                    pm.setComponentEnabledSetting(new ComponentName(context, component.name), state, PackageManager.DONT_KILL_APP);
                }
            }
        } catch (Exception e) {
            // A failure ends the loop part way, so components matched before it stay switched; the
            // failure is only logged.
            PushLog.inst().log("AppPackageUtil.setJiGuangComponents " + e);
        }
    }
}
