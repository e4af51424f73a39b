/*
 * Reports whether the running device and the app's declared target SDK are both Android O or
 * later.
 */
package com.duowan.qa.ybug.util;

import android.content.Context;
import android.os.Build;

public class AndroidVersionHelper {
    public static boolean isOreoTargetSdk(Context context){
        if(context == null) return false;

        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
        context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O);
    }
}
