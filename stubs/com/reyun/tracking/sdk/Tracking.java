/*
 * Stand-in for the Reyun tracking SDK (install and activation tracking), which can't be had here:
 * a plain stand-in that sends nothing and writes its start-up to the log under the tag "Tracking".
 */
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

public class Tracking {

    /** Starts tracking with the app key and the channel. */
    public static void a(Context context, String appKey, String channel) {
        Log.i("Tracking", "start appKey=" + appKey + " channel=" + channel);
    }
}
