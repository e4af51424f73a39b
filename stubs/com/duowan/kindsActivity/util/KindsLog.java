/* Stand-in for the maker's kinds settings library (not served): its log, to android.util.Log. */
package com.duowan.kindsActivity.util;

import android.util.Log;

public final class KindsLog {
    private KindsLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
