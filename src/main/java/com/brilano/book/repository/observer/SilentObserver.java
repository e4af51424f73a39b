/*
 * Abstract observer that swallows errors and completion, so subclasses implement only onNext and
 * failures are neither logged nor rethrown.
 */
package com.brilano.book.repository.observer;

import io.reactivex.observers.DisposableObserver;

/**
 * 因为对于onNext的错误会进行错误日志输出的
 * 但是对于有时候需要静默对待的请求，需要用到这个
 * @param <T> 数据泛型
 */
public abstract class SilentObserver<T> extends DisposableObserver<T> {

    public SilentObserver() {
    }

    public void onError(Throwable e) {
    }

    public void onComplete() {
    }
}
