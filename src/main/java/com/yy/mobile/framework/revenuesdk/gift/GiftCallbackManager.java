/*
 * Pairs each gift request's seq with its callback and answers that callback when a result or error
 * arrives for the seq. The entry is removed before the callback is called, so a second answer for
 * the same seq finds nothing.
 */
package com.yy.mobile.framework.revenuesdk.gift;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The callbacks of the gift requests in flight, by seq; each is answered once.
 */
class GiftCallbackManager {
    private static final GiftCallbackManager INSTANCE = new GiftCallbackManager();

    private final Map<String, IGiftRequestCallback> callbacks = new ConcurrentHashMap<>();

    static GiftCallbackManager getInstance() {
        return INSTANCE;
    }

    void register(String seq, IGiftRequestCallback callback) {
        // A repeated seq replaces the earlier callback, which is then never answered.
        callbacks.put(seq, callback);
    }

    @SuppressWarnings("unchecked")
    void notifySuccess(String seq, Object result) {
        // A null seq is skipped because ConcurrentHashMap rejects null keys. An unknown seq is
        // dropped.
        IGiftRequestCallback callback = seq == null ? null : callbacks.remove(seq);
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    void notifyError(String seq, int code, String message) {
        IGiftRequestCallback callback = seq == null ? null : callbacks.remove(seq);
        if (callback != null) {
            callback.onFail(code, message);
        }
    }
}
