/*
 * Holds the SDK settings: app key, channel, capture and network switches, the activity classes to
 * launch for reports and logs, their platform callbacks, the screen orientation and the
 * Application. Only the orientation and the two callbacks have setters here; the other fields are
 * exposed through getters or not at all.
 */
package com.duowan.qa.ybug.config;

import android.app.Application;
import android.util.Log;

import com.duowan.qa.ybug.bugInterface.PlatformCallback;

public class BugConfig {
    private Application application;

    private String appKey;
    private boolean captureEnabled;

    private Class reportActivity;
    private Class logActivity;

    private boolean networkEnabled;
    private boolean ready;

    private PlatformCallback reportCallback;
    private PlatformCallback logCallback;

    private String channel;
    private int screenOrientation;

    public String getAppKey() {
        return appKey;
    }

    public boolean isCaptureEnabled() {
        return captureEnabled;
    }

    public String getChannel() {
        return channel;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public Class getReportActivity() {
        return reportActivity;
    }

    public Class getLogActivity() {
        return logActivity;
    }

    public boolean isNetworkEnabled() {
        // The flag is returned either way. The error log does not stop callers, and it is written
        // again on every call while networking is disabled.
        if (networkEnabled == false) {
            Log.e("","YBUG network is disabled!");
        }
        return networkEnabled;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReportCallback(PlatformCallback reportCallback) {
        this.reportCallback = reportCallback;
    }

    public void setLogCallback(PlatformCallback logCallback) {
        this.logCallback = logCallback;
    }

    public Application getApplication() {
        return application;
    }
}
