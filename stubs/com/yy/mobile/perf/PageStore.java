/*
 * Stand-in for the perf monitor's page store (its class is absent): page ids by type and name,
 * kept in memory; queryPage answers -1 for a page not stored.
 */
package com.yy.mobile.perf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PageStore {

    private static final PageStore INSTANCE = new PageStore();

    private final Map<String, Integer> pages = new ConcurrentHashMap<>();

    public static PageStore getInstance() {
        return INSTANCE;
    }

    public int queryPage(int type, String name) {
        Integer id = pages.get(type + "/" + name);
        return id == null ? -1 : id;
    }

    public void storePage(int type, int pageId, String name) {
        pages.put(type + "/" + name, pageId);
    }
}
