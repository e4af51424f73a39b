package com.brilano.book.mvp.view;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Bundle;

import com.brilano.book.mvp.presenter.MvpPresenter;

/**
 * Joins a presenter to its view's lifecycle: attached and created in the view's onCreate, then
 * started ... stopped with it; on destroy the presenter is destroyed and then detached.
 */
class PresenterLifecycleObserver implements LifecycleObserver {

    private final MvpPresenter<?> presenter;

    private PresenterLifecycleObserver(MvpPresenter<?> presenter) {
        this.presenter = presenter;
    }

    /** Called from the view's onCreate with the presenter it created (none: nothing to join). */
    @SuppressWarnings("unchecked")
    static void attach(MvpView view, MvpPresenter presenter, Lifecycle lifecycle, Bundle savedInstanceState) {
        if (presenter != null) {
            presenter.attachView(view);
            presenter.onCreate(savedInstanceState);
            lifecycle.addObserver(new PresenterLifecycleObserver(presenter));
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart() {
        presenter.onStart();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        presenter.onResume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        presenter.onPause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop() {
        presenter.onStop();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        presenter.onDestroy();
        presenter.detachView(false);
    }
}
