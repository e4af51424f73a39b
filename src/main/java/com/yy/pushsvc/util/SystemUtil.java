/*
 * Detects the phone vendor and whether that vendor's push service can be used. The plain vendor
 * checks read Build.MANUFACTURER, and the MIUI check reads the system build.prop file. The OPPO,
 * vivo and Meizu checks also ask the vendor SDK whether the ROM supports push, and they require
 * the matching keys from AppPushInfo. All methods are static and independent. The OPPO, vivo and
 * Meizu checks turn an Exception into false, while isMiUi falls back to the manufacturer when
 * build.prop cannot be read.
 */
package com.yy.pushsvc.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.coloros.mcssdk.PushManager;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.vivo.push.PushClient;
import com.yy.pushsvc.simplify.AppPushInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class SystemUtil {
    /**
     * Matches the manufacturer ignoring case; a null manufacturer gives false.
     */
    public static boolean isXiaoMi() {
        if (Build.MANUFACTURER != null) {
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                return true;
            }
        }
        return false;
    }

    // 小米的android系统改装为MIUI，判断小米手机是否为MIUI系统
    public static boolean isMiUi() {
        // Reads build.prop in the system root directory; the presence of any one of the three MIUI
        // properties is enough.
        InputStream is = null;
        try {
            boolean isMiUiOs = false;
            Properties prop = new Properties();
            is = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            prop.load(is);
            if (prop.getProperty("ro.miui.ui.version.code", null) != null || prop.getProperty("ro.miui.ui.version.name", null) != null
                    || prop.getProperty("ro.miui.internal.storage", null) != null) {
                isMiUiOs = true;
            }
            return isMiUiOs;
        } catch (Exception e) {
            // When build.prop cannot be read, a Xiaomi manufacturer is taken as MIUI and any other
            // manufacturer as not MIUI.
            if (Build.MANUFACTURER != null) {
                if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                    PushLog.inst().log("SystemUtil.isMiUi xiaomiphone exception:" + e);
                    return true;
                }
            }
            PushLog.inst().log("SystemUtil.isMiUi not xioamiphone exception:" + e);
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable e) {
                    Log.e("SystemUtil", "isMiUi exception:" + e);

                }
            }
        }
    }

    public static boolean isHuaWei() {
        if (Build.MANUFACTURER != null) {
            // Honor devices count as HUAWEI here; both names are compared ignoring case.
            if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")
                    || Build.MANUFACTURER.equalsIgnoreCase("honor")) {
                return true;
            }
        }
        return false;
    }

    // 判断手机本身的ROM是否支持OPPO的Push
    public static boolean isSupportOppo(Context c) {
        // Delegates to the OPPO SDK; unlike isOppo, this method does not catch exceptions.
        return PushManager.isSupportPush(c);
    }

    public static boolean isOppo(Context c) {
        try {
            if (Build.MANUFACTURER != null) {
                // Either the manufacturer or the brand may say OPPO, but the brand is checked only
                // when MANUFACTURER is non-null.
                if (Build.MANUFACTURER.equalsIgnoreCase("OPPO") || Build.BRAND.equalsIgnoreCase("OPPO")) {
                    PushManager.getInstance();
                    // Returns true only when the ROM supports OPPO push and an OPPO app key is
                    // configured.
                    if (isSupportOppo(c)) {
                        if (AppPushInfo.getOpushAppkey(c) == null || AppPushInfo.getOpushAppkey(c) == null) {
                            return false;
                        }
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            PushLog.inst().log("AppPushInfo.isOppo exception:" + e);
            return false;
        }
        return false;
    }

    public static boolean isVivo(Context c) {
        try {
            if (Build.MANUFACTURER != null) {
                // Unlike the other vendor checks, this comparison is case-sensitive, so only the
                // exact manufacturer string vivo matches.
                if (Build.MANUFACTURER.equals("vivo")) {
                    // Support is asked of the vivo PushClient for this context, and both the app
                    // id and the api key must be present for true.
                    PushClient mPushClient = PushClient.getInstance(c);
                    boolean isSupport = mPushClient.isSupport(); // 判断是否是vivo的rom系统
                    if (isSupport) {
                        // vivo 推送 api key && app id
                        if (AppPushInfo.getVivoAppId(c) == null || AppPushInfo.getVivoApiKey(c) == null) {
                            return false;
                        }
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            PushLog.inst().log("AppPushInfo.isVivo exception:" + e);
            return false;
        }
        return false;
    }

    public static boolean isMeizu(Context c) {
        try {
            // Vendor detection is left to the Meizu SDK; an app id and an app key are both
            // required.
            if (MzSystemUtils.isMeizu(c)) {
                // meizu 推送 api key && app id
                if (AppPushInfo.getMeizuPushAppId(c) == null || AppPushInfo.getMeizuPushAppKey(c) == null) {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            PushLog.inst().log("AppPushInfo.isMeizu exception:" + e);
            return false;
        }
        return false;
    }

    public static boolean isSupportHms(Context c) {
        // 获取华为的华为核心服务HMS的支持情况，0 表示可用
        HuaweiApiAvailability mHuaweiApiAvailability = HuaweiApiAvailability.getInstance();
        // Only result code 0 means available, and any other code gives false. Exceptions from the
        // HMS SDK are not caught here.
        int resultCode = mHuaweiApiAvailability.isHuaweiMobileServicesAvailable(c);
        if (resultCode == 0) {
            return true;
        }
        return false;
    }

}
