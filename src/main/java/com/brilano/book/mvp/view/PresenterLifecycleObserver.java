package com.brilano.book.mvp.view;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import com.brilano.book.mvp.presenter.MvpPresenter;

/**
 * Forwards a view's lifecycle from start to destroy to its presenter; on destroy the presenter is
 * destroyed and then detached. (The view calls the presenter's onCreate itself, after attaching.)
 */
class PresenterLifecycleObserver implements LifecycleObserver {

    private final MvpPresenter<?> presenter;

    PresenterLifecycleObserver(MvpPresenter<?> presenter) {
        this.presenter = presenter;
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
