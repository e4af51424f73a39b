package com.duowan.mobile.main.kinds;

/** Where the A/B kinds' groups are read from (and a debug choice kept). */
public interface KindStorage {
    int getInt(String key, int defValue);

    String getString(String key, String defValue);

    boolean getBoolean(String key, boolean defValue);

    void putInt(String key, int value);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    boolean isDebug();
}
