package com.yy.mobile.framework.revenuesdk.gift;

/**
 * Answer of one gift request: its result, or the failure code and reason.
 */
public interface IGiftRequestCallback<T> {

    void onSuccess(T result);

    void onFail(int code, String reason);
}
