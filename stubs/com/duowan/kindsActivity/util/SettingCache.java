/*
 * Stand-in for the maker's kinds settings library (not served): the choices made on the kinds
 * settings screen, kept in SharedPreferences so that they hold in the next process.
 */
package com.duowan.kindsActivity.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SettingCache {
    private static SharedPreferences preferences;

    private SettingCache() {
    }

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("kinds_setting_cache", Context.MODE_PRIVATE);
    }

    public static boolean contains(String key) {
        return preferences != null && preferences.contains(key);
    }

    public static Object get(String key) {
        return preferences == null ? null : preferences.getAll().get(key);
    }

    public static int getInt(String key) {
        return preferences == null ? 0 : preferences.getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        if (preferences != null) {
            preferences.edit().putInt(key, value).apply();
        }
    }
}
