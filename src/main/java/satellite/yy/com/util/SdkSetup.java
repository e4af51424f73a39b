package satellite.yy.com.util;

import android.content.Context;

/**
 * Keeps the application context for the device helpers that take none.
 */
public class SdkSetup {

    private static Context context;

    public static void init(Context context) {
        SdkSetup.context = context.getApplicationContext();
    }

    static Context getContext() {
        return context;
    }
}
