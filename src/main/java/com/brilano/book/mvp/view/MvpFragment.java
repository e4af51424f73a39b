/*
 * A fragment base that builds its presenter in onCreate and hands it, together with this view and
 * the fragment lifecycle, to PresenterLifecycleObserver.
 */
package com.brilano.book.mvp.view;

import android.os.Bundle;

import com.brilano.book.mvp.presenter.MvpPresenter;
import tv.athena.platform.components.AeFragment;

/**
 * A fragment with a presenter, created and attached in onCreate ({@link PresenterLifecycleObserver}).
 */
public abstract class MvpFragment<P extends MvpPresenter> extends AeFragment implements MvpView {

    protected P presenter;

    protected abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate. A null presenter is not attached and stays null.
        presenter = createPresenter();
        PresenterLifecycleObserver.attach(this, presenter, getLifecycle(), savedInstanceState);
    }
}
