package com.yy.abtest.utils;

import android.util.Log;

/** The A/B client's log, written to android.util.Log under one tag. */
public final class YYSDKLog {
    private static final String TAG = "YYABTest";

    private YYSDKLog() {
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
