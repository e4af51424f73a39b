/*
 * Exposes the screen size and an optional snapshot's size, orientation and enabled flag through
 * static getters backed by one lazily created instance. Every getter goes through getInstance,
 * which only logs a debug note while calculated is false and still returns the instance.
 */
package com.duowan.qa.ybug.util;

import android.util.Log;

public class ScreenMetrics {
    private static String TAG = "g";

    static final class InstanceHolder {
        /**
         * Built once, when getInstance first touches this holder class.
         */
        private static final ScreenMetrics instance = new ScreenMetrics();
    }

    static class Snapshot {
        private boolean enabled;
        private boolean landscape;
        private int height;
        private int width;
        private String className;

        private Snapshot() {
            this.className = getClass().getSimpleName();
        }
    }

    private static ScreenMetrics getInstance() {
        if (!calculated) {
            Log.d(TAG, "has not been calculated yet!");
        }
        return InstanceHolder.instance;
    }

    public static int getScreenHeight() {
        return getInstance().screenHeight;
    }

    public static int getScreenWidth() {
        return getInstance().screenWidth;
    }

    public static boolean isSnapshotEnabled() {
        return getInstance().snapshot != null && getInstance().snapshot.enabled;
    }

    public static int getSnapshotHeight() {
        // A missing snapshot yields 0 for height and width and false for the flags, instead of
        // throwing.
        return getInstance().snapshot != null ? getInstance().snapshot.height : 0;
    }

    public static int getSnapshotWidth() {
        return getInstance().snapshot != null ? getInstance().snapshot.width : 0;
    }

    public static boolean isLandscape() {
        return getInstance().snapshot != null && getInstance().snapshot.landscape;
    }

    private int screenHeight;
    private int screenWidth;
    private Snapshot snapshot;
    private static boolean calculated = false;
}
