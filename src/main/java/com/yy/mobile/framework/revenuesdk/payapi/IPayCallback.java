package com.yy.mobile.framework.revenuesdk.payapi;

/**
 * Answer of one payment: started, paid (with its result), or failed with a code and reason.
 */
public interface IPayCallback<T> {

    void onSuccess(T result);

    void onFail(int code, String reason);

    void onPayStart();
}
