package com.brilano.book.utils;

import android.util.Log;

import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Null-safe disposing, and an error consumer that only logs.
 */
public final class DisposableUtils {

    private DisposableUtils() {
    }

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /** Disposes each and empties the list. */
    public static void disposeAll(List<Disposable> disposables) {
        if (disposables == null) {
            return;
        }
        for (Disposable disposable : disposables) {
            dispose(disposable);
        }
        disposables.clear();
    }

    /** An onError consumer that logs the error under tag. */
    public static Consumer<Throwable> create(String tag) {
        return throwable -> Log.e(tag, "error", throwable);
    }
}
