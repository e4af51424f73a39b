package com.brilano.book.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * What an activity tells the user when a permission it asked for was refused.
 */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    public static void onPermissionDenied(Activity activity) {
        if (ContextUtils.isActivityAlive(activity)) {
            Toast.makeText(activity, "权限被拒绝，请到设置-应用管理-权限设置中打开", Toast.LENGTH_SHORT).show();
        }
    }
}
