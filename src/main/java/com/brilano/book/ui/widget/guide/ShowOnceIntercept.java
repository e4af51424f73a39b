/*
 * Marks a key as shown in the default MMKV store when the guide reports onShow, and intercepts
 * every later show once that mark exists, passing lifecycle events on to an optional delegate.
 */
package com.brilano.book.ui.widget.guide;

import com.tencent.mmkv.MMKV;

public class ShowOnceIntercept implements Guide.Intercept, Guide.LifeCallback {

    // 拦截标记
    boolean intercepted = false;
    // 存储标记
    String key;

    Guide.LifeCallback delegate;

    public ShowOnceIntercept(String key) {
        this.key = key;
    }

    @Override
    public void onShow() {
        MMKV.defaultMMKV().putBoolean(key, true);
        if (delegate != null) {
            delegate.onShow();
        }
    }

    @Override
    public void onDismiss() {
        if (delegate != null) {
            delegate.onDismiss();
        }
    }

    @Override
    public boolean shouldIntercept(String key1) {
        if (intercepted) {
            return true;
        }
        // Reads the key given to the constructor, not the key1 argument; a stored true is cached
        // in intercepted, so later calls skip the lookup.
        if (MMKV.defaultMMKV().getBoolean(key, false)) {
            return intercepted = true;
        }
        return false;
    }

    public void setDelegate(Guide.LifeCallback delegate) {
        this.delegate = delegate;
    }

}
