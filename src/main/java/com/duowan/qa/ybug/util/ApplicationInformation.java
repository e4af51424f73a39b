/*
 * Holds an app's id, name and version name for logging, plus a build-type enum that maps each
 * constant to its lowercase label.
 */
package com.duowan.qa.ybug.util;

import android.os.SystemClock;

public class ApplicationInformation {
    private String appId;
    private String appName;
    private String versionName;
    // time since boot when this class was loaded
    private static Long startTime = SystemClock.elapsedRealtime();
    private static String logTag = "ApplicationInformation";

    @Override
    public String toString() {
        // Prefixes Object's class-and-hash text, so two holders with equal fields still print
        // differently.
        return super.toString() + " id: " + appId + " name: " + appName + " versionName: " + versionName;
    }

    public  enum BUILD_TYPE {
        DEBUG("debug"),
        RELEASE("release");

        private String BUILD_TUPE_STR;

        BUILD_TYPE(String type) {
            this.BUILD_TUPE_STR = type;
        }
    }
}
