/* Stand-in for the Meizu push SDK, which can't be had here: tells a Meizu device by its brand. */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;

public class MzSystemUtils {
    public static boolean isMeizu(Context context) {
        return "meizu".equalsIgnoreCase(Build.BRAND);
    }
}
