package com.yy.mobile.perf.page;

import com.yy.mobile.perf.PageStore;
import com.yy.mobile.perf.executor.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件缓存
 */
public class TimedCache {

    /**
     * Maps the third put argument to the page id looked up when put was called.
     */
    private Map<String, Integer> pending = new HashMap<String, Integer>();

    /**
     * 添加一个事件时调用，60秒后自动移除
     */
    void put(final int type, String key, final String url) {
        // The page id is looked up now, at put time, not at eviction.
        int pageId = PageStore.getInstance().queryPage(type, key);
        // Putting the same url again overwrites the earlier id. The earlier put's 60 s removal
        // then leaves this newer entry in place: each put boxes its own Integer, compared by
        // identity.
        final Integer entry = new Integer(pageId);
        synchronized (pending) {
            pending.put(url, entry);
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    if (pending.get(url) == entry) {
                        pending.remove(url);
                    }
                }
            }
        }, 60 * 1000);
    }

    /**
     * 移除一个事件时调用
     */
    void evictEntry(int type, String url, String key) {
        // Stores a page only while the entry is still pending: less than 60 s old and not already
        // evicted. A second evict for the same url stores nothing.
        Integer pageId;
        synchronized (pending) {
            pageId = pending.remove(url);
        }
        if (pageId != null) {
            PageStore.getInstance().storePage(type, pageId, key);
        }
    }
}
