/*
 * An activity base that builds its presenter in onCreate, joins it to the activity lifecycle
 * through PresenterLifecycleObserver, and serves itself as the view's context.
 */
package com.brilano.book.mvp.view;

import android.content.Context;
import android.os.Bundle;

import com.brilano.book.mvp.presenter.MvpPresenter;
import tv.athena.platform.components.AeFragmentActivity;

/**
 * An activity with a presenter, created and attached in onCreate ({@link PresenterLifecycleObserver}).
 */
public abstract class MvpFragmentActivity<P extends MvpPresenter> extends AeFragmentActivity implements MvpView {

    protected P presenter;

    protected abstract P createPresenter();

    protected P getPresenter() {
        return presenter;
    }

    @Override
    public Context context() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attach then calls attachView and the presenter's onCreate at once, so the presenter has
        // its view before any start event.
        presenter = createPresenter();
        PresenterLifecycleObserver.attach(this, presenter, getLifecycle(), savedInstanceState);
    }
}
