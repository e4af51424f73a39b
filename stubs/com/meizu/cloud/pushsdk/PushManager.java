/* Stand-in for the Meizu push SDK, which can't be had here (plain stand-in: registers nothing). */
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {
    public static void enableCacheRequest(Context context, boolean enable) {
    }

    public static void register(Context context, String appId, String appKey) {
    }
}
