/*
 * Keeps each user's reader menu settings in three tiers: an in-memory LruCache keyed by uid, MMKV
 * storage under "key_menu_data_" plus the uid, and the /usercenter/setting endpoint. Reads try
 * memory, then MMKV, then the network, and a network result is written back to both local tiers.
 * Saves always go to the local tiers and, when asked, are also posted to the server. The single
 * enum constant means the cache and service are shared by all callers.
 */
package com.brilano.book.core.readset.api;

import android.text.TextUtils;

import com.duowan.mobile.main.feature.LruCache;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.brilano.book.core.readset.MenuData;
import com.brilano.book.http.ReaderNetServices;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.brilano.book.repository.ResponseToObservableMapper;

import tv.athena.klog.api.KLog;

public enum  ReaderSettingRepo {
    INSTANCE;

    public static final String KEY_MENU_DATA = "key_menu_data";

    private LruCache<Long, MenuData> lruCache = new LruCache<>(5);

    private ReadSetApi settingApi = ReaderNetServices.getService(ReadSetApi.class);

    /**
     * Runs its lookups when called, not when subscribed; an MMKV hit is returned without being put
     * into lruCache, and a non-zero uid with nothing stored completes empty so the network source
     * takes over.
     */
    private Observable<MenuData> getReaderSettingFromCache(final long uid) {
        MenuData menuData = lruCache.get(uid);

        if (menuData == null) {
            menuData = getMenuDataFromMmkv(uid);
            KLog.debug("ReaderSettingRepo", "from commpref = " + menuData);
        }

        if (menuData != null) {
            return Observable.just(menuData);
        }

        // uid 0 never reaches the network: it gets a fresh MenuData that is cached and offered to
        // MMKV, which keeps it only if its arySetting is non-null.
        if (uid == 0) {
            MenuData menuData2 = new MenuData();
            menuData2.uid = uid;
            lruCache.put(uid, menuData2);
            saveMenuDataToMmkv(uid, menuData2);
            return Observable.just(menuData2);
        }

        return Observable.empty();
    }

    private Observable<MenuData> getReaderSettingFromNet(long uid) {
        return settingApi.getMenuData(uid)
                .flatMap(new ResponseToObservableMapper<>())
                .map(menuDataStr -> {
                    KLog.debug("ReaderSettingRepo", "getReaderSettingFromNet" + menuDataStr);
                    Gson gson = new Gson();
                    // Gson gives null for empty input, so an empty body falls through to a default
                    // MenuData tagged with the requested uid; malformed JSON throws and is caught
                    // by onErrorReturnItem.
                    MenuData menuData = gson.fromJson(menuDataStr, MenuData.class);
                    if (menuData != null) {
                        return menuData;
                    }

                    MenuData menuData2 = new MenuData();
                    menuData2.uid = uid;
                    return menuData2;
                })
                .doOnNext((Consumer<MenuData>) menuData -> {
                    lruCache.put(uid, menuData);

                    saveMenuDataToMmkv(uid, menuData);
                })
                .onErrorReturnItem(new MenuData());
    }

    /**
     * concat subscribes to the network source only after the cache source completes empty, and
     * firstElement stops at the first item, so a memory or MMKV hit issues no request and at most
     * one MenuData is emitted.
     */
    public Observable<MenuData> getReaderSetting(long uid) {
        return Observable
                .concat(getReaderSettingFromCache(uid), getReaderSettingFromNet(uid))
                .firstElement()
                .toObservable();
    }

    /**
     * With isnet true the result emits the local write's Boolean, then TRUE once the server
     * accepts the data, and a server error ends the stream; with isnet false only the local
     * Boolean comes out.
     */
    public Observable<Boolean> saveReaderSetting(final long uid,
                                                 final MenuData menuData,
                                                 boolean isnet) {
        if (isnet) {
            return Observable
                    .concat(saveReaderSettingToCache(uid, menuData), saveReaderSettingToNet(uid, menuData));
        } else {
            return saveReaderSettingToCache(uid, menuData);
        }
    }

    /**
     * A non-null menuData is written to memory and MMKV at call time and again on subscription; a
     * null one writes nothing and emits false.
     */
    private Observable<Boolean> saveReaderSettingToCache(final long uid, final MenuData menuData) {
        if(menuData != null) {
            lruCache.put(uid, menuData);
            boolean b = saveMenuDataToMmkv(uid, menuData);
            KLog.debug("ReaderSettingRepo", "saveReaderSettingToCache b =" + b);

        }

        return Observable
                .fromCallable(() -> {
                    if(menuData != null) {
                        lruCache.put(uid, menuData);
                        KLog.debug("ReaderSettingRepo", "saveReaderSettingToCache");

                        return saveMenuDataToMmkv(uid, menuData);
                    } else {
                        return false;
                    }
                });
    }

    /**
     * Serialization runs on subscription; the unwrapped server reply is discarded and mapped to
     * TRUE, so TRUE means only that request and unwrap succeeded.
     */
    private Observable<Boolean> saveReaderSettingToNet(final long uid, final MenuData menuData) {
        return Observable.create((ObservableOnSubscribe<String>) emitter -> {
            Gson gson = new Gson();
            String menuDataStr = gson.toJson(menuData);

            KLog.debug("ReaderSettingRepo", "saveReaderSettingToNet b =" + menuDataStr);

            emitter.onNext(menuDataStr);
            emitter.onComplete();
        })
                .flatMap((Function<String, ObservableSource<String>>) menuDataStr ->
                        settingApi.setMenuData(uid, menuDataStr)
                                .flatMap(new ResponseToObservableMapper()))
                                .map(result -> Boolean.TRUE);
    }

    private boolean saveMenuDataToMmkv(long uid, MenuData menuData) {
        // Returns false and stores nothing when menuData or its arySetting is null; otherwise
        // writes under, for example, "key_menu_data_42" for uid 42 and returns commit()'s result.
        if (menuData != null && menuData.arySetting != null) {
            Gson gson = new Gson();
            String menuDataStr = gson.toJson(menuData);
            return MMKV.defaultMMKV().putString(KEY_MENU_DATA + "_" + uid, menuDataStr).commit();
        }
        return false;
    }

    public MenuData getMenuDataFromMmkv(long uid) {
        String menuDataStr = MMKV.defaultMMKV().getString(KEY_MENU_DATA + "_" + uid, null);
        MenuData menuData = null;

        // A missing or empty value returns null, and a parse failure is logged and also returns
        // null.
        if (!TextUtils.isEmpty(menuDataStr)) {

            try {
                menuData = new Gson().fromJson(menuDataStr, MenuData.class);
            } catch (Exception e) {
                KLog.error("ReaderSettingRepo", "getMenuDataFromMmkv error=", e, new Object[0]);
            }
            return menuData;
        }

        return null;
    }

}
