/*
 * Package-private pass-through that forwards page queries and stores to the PageStore singleton,
 * adding no logic.
 */
package com.yy.mobile.perf.page;

import com.yy.mobile.perf.PageStore;

public class CacheProxy {

    int queryPage(int pageId, String text) {
        return PageStore.getInstance().queryPage(pageId, text);
    }

    void storePage(int type, int pageId, String name) {
        PageStore.getInstance().storePage(type, pageId, name);
    }
}
