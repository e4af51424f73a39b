/*
 * Base observer whose onComplete does nothing, leaving onNext and onError to subclasses.
 */
package com.brilano.book.repository.observer;

import io.reactivex.observers.DisposableObserver;

public abstract class CompleteIgnoringObserver<T> extends DisposableObserver<T>{
    public void onComplete() {
    }
}
