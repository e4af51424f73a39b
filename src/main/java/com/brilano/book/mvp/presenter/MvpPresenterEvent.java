package com.brilano.book.mvp.presenter;

/**
 * The lifecycle events a {@link LifecyclePresenter} emits, one per MvpPresenter callback.
 */
public enum MvpPresenterEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
