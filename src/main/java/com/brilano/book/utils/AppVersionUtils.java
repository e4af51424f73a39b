package com.brilano.book.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import tv.athena.util.AppContext;

/**
 * The app's version name now and at the last save, and version names compared by their numbers.
 */
public final class AppVersionUtils {

    private static final String LAST_VERSION_NAME = "app_last_version_name";

    private AppVersionUtils() {
    }

    /** A version name such as "1.2.3" or "1.2.3-SNAPSHOT". */
    public static final class Version {
        private final int[] numbers;
        private final boolean snapshot;

        Version(int[] numbers, boolean snapshot) {
            this.numbers = numbers;
            this.snapshot = snapshot;
        }

        public boolean isSnapshot() {
            return snapshot;
        }

        /** True when this version's numbers come before the other's; false against null. */
        public boolean isOlderThan(Version other) {
            if (other == null) {
                return false;
            }
            for (int i = 0; i < Math.max(numbers.length, other.numbers.length); i++) {
                int mine = i < numbers.length ? numbers[i] : 0;
                int theirs = i < other.numbers.length ? other.numbers[i] : 0;
                if (mine != theirs) {
                    return mine < theirs;
                }
            }
            return false;
        }
    }

    /** The version in the name, or null when it has no dotted numbers. */
    public static Version parseVersion(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        boolean snapshot = name.toUpperCase().endsWith("-SNAPSHOT");
        String[] parts = (snapshot ? name.substring(0, name.length() - "-SNAPSHOT".length()) : name).split("\\.");
        int[] numbers = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                numbers[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return new Version(numbers, snapshot);
    }

    public static String getLocalVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The version name saved last, "" before the first save. */
    public static String getLastVersionName() {
        return MMKV.defaultMMKV().getString(LAST_VERSION_NAME, "");
    }

    public static void saveCurrentVersionName() {
        MMKV.defaultMMKV().putString(LAST_VERSION_NAME, getLocalVersionName(AppContext.getContext()));
    }

    /** True when a version was saved before and the app now runs another one. */
    public static boolean isVersionUpgraded() {
        String last = getLastVersionName();
        return !TextUtils.isEmpty(last) && !last.equals(getLocalVersionName(AppContext.getContext()));
    }
}
