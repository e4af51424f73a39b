/*
 * Observer that ignores items and completion and only logs errors through KLog, for subscriptions
 * whose results need no handling.
 */
package com.brilano.book.repository.observer;

import io.reactivex.observers.DisposableObserver;

import tv.athena.klog.api.KLog;

public class DefaultObserver<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
        // do nothing
    }

    @Override
    public void onError(Throwable e) {
        KLog.e("DefaultObserver", "onError:" + e);
    }

    @Override
    public void onComplete() {
        // do nothing
    }
}
