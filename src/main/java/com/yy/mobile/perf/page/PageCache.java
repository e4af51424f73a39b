/*
 * Singleton entry point for page data: loadPage and savePage go through a CacheProxy to PageStore,
 * while putEntry and removeEntry go to a TimedCache, each helper made on first use.
 */
package com.yy.mobile.perf.page;

/**
 * 页面存储/获取接口
 */
public class PageCache {

    private static volatile PageCache instance;

    private CacheProxy proxy;

    private TimedCache entries;

    /**
     * Double-checked locking; instance is volatile so no thread sees a partly built PageCache.
     */
    public static PageCache getInstance() {
        if (instance == null) {
            synchronized (PageCache.class) {
                if (instance == null) {
                    instance = new PageCache();
                }
            }
        }
        return instance;
    }

    public int loadPage(int type, String pageName) {
        if (proxy == null) {
            proxy = new CacheProxy();
        }
        return proxy.queryPage(type, pageName);
    }

    public void savePage(int type, int pageId, String name) {
        if (proxy == null) {
            proxy = new CacheProxy();
        }
        proxy.storePage(type, pageId, name);
    }

    public void putEntry(int type, String url, String key) {
        // The lock covers only creating the cache; TimedCache locks its own map for each update.
        synchronized (this) {
            if (entries == null) {
                entries = new TimedCache();
            }
        }
        // The key argument becomes the map key that removeEntry later evicts, and url is what
        // TimedCache queries PageStore with.
        entries.put(type, url, key);
    }

    public void removeEntry(int type, String key, String name) {
        synchronized (this) {
            if (entries == null) {
                entries = new TimedCache();
            }
        }
        entries.evictEntry(type, key, name);
    }
}
