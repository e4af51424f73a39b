/*
 * Abstract loader that, when constructed, wraps compute() in an RxJava Observable and keeps its
 * toFuture() handle. The Observable emits Optional.of the computed value and then completes. Any
 * exception, including a null result rejected by Optional.of, is logged and sent to onError, so
 * the future fails with it.
 */
package com.brilano.book.ui;

import android.support.annotation.NonNull;

import com.google.common.base.Optional;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import tv.athena.klog.api.KLog;

import java.util.concurrent.Future;

public abstract class AsyncLoader<T> {

    private static final String TAG = "d";

    private volatile Future<Optional<T>> pendingResult;

    protected abstract @NonNull
    T compute();
    public AsyncLoader() {
        // No scheduler is applied, so toFuture subscribes at once and compute() runs on the
        // constructing thread inside this constructor.
        pendingResult = Observable.create((ObservableOnSubscribe<Optional<T>>) emitter -> {
            emitResult(emitter);
        }).toFuture();
    }

    private void emitResult(ObservableEmitter emitter) throws Exception {
        try {
            emitter.onNext(
                    Optional.of(compute())
            );
            emitter.onComplete();
        } catch (Exception e) {
            KLog.error(TAG, "Exception:", e, new Object[0]);
            emitter.onError(e);
        }
    }
}
