/*
 * Reads and writes app preferences in the default MMKV store, through a lazily created singleton
 * and a few static methods. The uid and the recommended book list depend on
 * AuthService.getLoginUid(): the list is stored as JSON under "key_recommend_" plus the login uid,
 * and initRecommendCache copies the uid-0 list into a logged-in user's empty slot.
 */
package com.brilano.book.ui.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import com.brilano.book.core.readtaste.Sex;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;
import tv.belreria.auth.service.AuthService;

public class LocalDataManager {
    private static LocalDataManager instance;

    /**
     * Synchronized, so concurrent first calls create a single instance; the object holds no state,
     * since all data lives in MMKV.
     */
    public synchronized static LocalDataManager getInstance() {
        if (instance == null) {
            instance = new LocalDataManager();
        }
        return instance;
    }

    private LocalDataManager() {
    }

    /**
     * The write happens only when AuthService.getLoginUid() is positive; otherwise the call is ignored. The stored
     * value is the uid argument, not AuthService.getLoginUid().
     */
    public void setUid(int uid) {
        long localUid = AuthService.getLoginUid();
        if (localUid > 0) {
            MMKV.defaultMMKV().putInt("key_uid", uid);
        }
    }

    /**
     * Returns 0 whenever AuthService.getLoginUid() is not positive, even if a value was stored earlier.
     */
    public int getUid() {
        long localUid = AuthService.getLoginUid();
        if (localUid > 0) {
            return MMKV.defaultMMKV().getInt("key_uid", 0);
        } else {
            return 0;
        }
    }

    /**
     * Example: for uid 42 with a missing, empty or unreadable list under key_recommend_42, the raw
     * string stored under key_recommend_0 is copied in. Nothing happens when getLoginUid() is not
     * positive.
     */
    public void initRecommendCache() {
        long uid = AuthService.getLoginUid();
        if (uid > 0) {
            List<String> list = getRecommendBookIds(uid);
            if (list == null || list.size() == 0) {
                String key = "key_recommend_" + uid;
                MMKV.defaultMMKV().putString(key, getRecommendJson(0));
            }
        }
    }

    /**
     * 保存推荐图书ID
     */
    public void saveRecommendBookIds(List<String> path) {
        // Null or empty lists are ignored, so a stored list is never replaced by an empty one.
        if (path == null || path.size() <= 0) {
            return;
        }
        Gson gson = new Gson();
        long uid = AuthService.getLoginUid();
        // When getLoginUid() returns 0, the list lands under key_recommend_0, the key that
        // initRecommendCache copies from.
        String key = "key_recommend_" + uid;
        MMKV.defaultMMKV().putString(key, gson.toJson(path));
    }


    public String getRecommendJson(long uid) {
        String key = "key_recommend_" + uid;
        return MMKV.defaultMMKV().getString(key, "");
    }

    public List<String> getRecommendBookIds(long uid) {
        try {
            String jsonStr = getRecommendJson(uid);
            // A missing key yields a new empty list; parse failures are logged and also give a new
            // empty list.
            if (!TextUtils.isEmpty(jsonStr)) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<String>>() {
                }.getType();
                return gson.fromJson(jsonStr, type);
            } else {
                return new ArrayList<>();
            }
        } catch (Exception ex) {
            KLog.error("LocalDataManager", "getRecommendBookIds exception : ", ex);
        }
        return new ArrayList<>();
    }

    public void setFirstOpenApp(boolean isFirstOpenApp){
        MMKV.defaultMMKV().putBoolean("key_is_first_open_app", isFirstOpenApp);
    }

    public boolean isFirstOpenApp(){
        // Defaults to true until setFirstOpenApp stores a value.
        return MMKV.defaultMMKV().getBoolean("key_is_first_open_app", true);
    }

    public static void setFirstEnterRead(boolean isFirstEnterRead){
        MMKV.defaultMMKV().putBoolean("key_is_first_enter_read", isFirstEnterRead);
    }

    public static int getSelectSex(){
      return MMKV.defaultMMKV().getInt("key_select_sex", Sex.UNKNOW.getValue());
    }

    public static void setSelectSex(int sexValue){
        MMKV.defaultMMKV().putInt("key_select_sex", sexValue);
    }
}
