/* Stand-in for the Xiaomi push SDK, which can't be had here (plain stand-in: registers nothing). */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
