/*
 * Starts the feature-switch framework with an MMKV-backed storage and a FeaturesFactory, then
 * registers the "readerBase" and "app" feature maps. Reads from the storage fall back to the
 * caller's default on any Throwable. Writes go through the MMKV editor with apply.
 */
package com.brilano.book.ui.featureconfig;

import com.duowan.mobile.main.feature.FeatureStorage;
import com.duowan.mobile.main.feature.Features;
import com.duowan.mobile.main.feature.FeaturesFactory;
import com.tencent.mmkv.MMKV;

/**
 * 特性开关初始化
 */
public class FeatureInitializer {
  public static void init() {
    Features.init(new MmkvFeatureStorage(), new FeaturesFactory());

    Features.addFeatureMap("readerBase");
    Features.addFeatureMap("app");
  }


  public static class MmkvFeatureStorage implements FeatureStorage {
    /**
     * Opens the "FeatureManager" MMKV instance on every call, with mode flag 2.
     */
    private MMKV getStore() {
      return MMKV.mmkvWithID(
              "FeatureManager",
              2
      );
    }

    /**
     * On any Throwable from the read, the key is passed to removeKey and the caller's default is
     * returned. getString and getBoolean below follow the same pattern.
     */
    @Override
    public int getInt(String s, int defaultValue) {
      try {
        return getStore().getInt(s, defaultValue);
      } catch (Throwable e) {
        removeKey(s);
        return defaultValue;
      }
    }

    @Override
    public String getString(String s, String defaultValue) {
      try {
        return getStore().getString(s, defaultValue);
      } catch (Throwable e) {
        removeKey(s);
        return defaultValue;
      }
    }

    @Override
    public boolean getBoolean(String s, boolean defaultValue) {
      try {
        return getStore().getBoolean(s, defaultValue);
      } catch (Throwable e) {
        removeKey(s);
        return defaultValue;
      }
    }

    @Override
    public void putInt(String s, int i) {
      getStore().edit().putInt(s, i).apply();
    }

    @Override
    public void putString(String s, String s1) {
      getStore().edit().putString(s, s1).apply();
    }

    @Override
    public void putBoolean(String s, boolean b) {
      getStore().edit().putBoolean(s, b).apply();
    }

    private void removeKey(String s) {
      getStore().edit().remove(s);
    }

    /**
     * Always reports non-debug to the framework.
     */
    @Override
    public boolean isDebug() {
      return false;
    }
  }
}
