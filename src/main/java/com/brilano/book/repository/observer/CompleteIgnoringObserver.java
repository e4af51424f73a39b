package com.brilano.book.repository.observer;

public abstract class CompleteIgnoringObserver<T> extends io.reactivex.observers.DisposableObserver<T>{
    /**
     * Completion is ignored; subclasses still handle onNext and onError.
     */
    public void onComplete() {
    }
}
