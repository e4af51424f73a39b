package com.yy.pushsvc.util;

import android.content.Context;

/**
 * What the push SDK knows of its host app: its context and log folder.
 */
public class AppInfo {

    private static final AppInfo INSTANCE = new AppInfo();

    private Context context;
    private String logPath;

    public static AppInfo instance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }
}
