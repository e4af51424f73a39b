/*
 * Answers whether the app holds the phone-state and external-storage permissions, using the
 * application context from BasicConfig. Each check reports granted below API 23, where these
 * permissions are granted at install, and otherwise asks ContextCompat. Any Throwable is logged
 * and reported as not granted.
 */
package com.brilano.book.core.adunion.model;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.brilano.book.config.BasicConfig;

import tv.athena.klog.api.KLog;

public class AdConfigCheckUtils {

    /**
     * 是否访问手机状态的权限
     */
    public static boolean isPhonePermissionGranted() {
        try {
            // Runtime permission checks exist only from API 23 (M), so older devices go straight
            // to true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (ContextCompat.checkSelfPermission(BasicConfig.getInstance().getContext(), Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
                return false;
            } else {
                return true;
            }
        } catch (Throwable e) {
            KLog.e("AdConfigCheckUtils", "isPhonePermission: error, " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * 是否拥有存储卡的读写权限
     */
    public static boolean isExternalStorageGranted() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (ContextCompat.checkSelfPermission(BasicConfig.getInstance().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
                return false;
            } else {
                return true;
            }
        } catch (Throwable e) {
            KLog.e("AdConfigCheckUtils", "isExternalStorageGranted: error, " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * 是否拥有访问手机状态以及存储卡的读写权限
     */
    public static boolean isPhoneAndStorageGranted() {
        // Short-circuits, so the storage check runs only when phone-state access is granted; both
        // must hold for true.
        return isPhonePermissionGranted() && isExternalStorageGranted();
    }

}
