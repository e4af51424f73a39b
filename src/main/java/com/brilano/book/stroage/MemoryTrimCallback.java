/*
 * Android memory callback that frees Cache entries. Low-memory events and trim levels of 60 or
 * higher invalidate every table, while lower levels only run cleanUp. The cache field must be set
 * before any callback arrives.
 */
package com.brilano.book.stroage;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

final class MemoryTrimCallback implements ComponentCallbacks2 {
    Cache cache;

    @Override
    public void onTrimMemory(int n) {
        if (n >= 60)
            onLowMemory();
        else
            cache.cleanUp();
    }

    @Override
    public void onLowMemory() {
        cache.invalidateAll();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // 不用处理
    }
}
