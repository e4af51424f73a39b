package com.brilano.book.mvp.view;

import android.os.Bundle;

import com.brilano.book.mvp.presenter.MvpPresenter;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * A fragment with a presenter, created and attached in onCreate ({@link PresenterLifecycleObserver}).
 */
public abstract class MvpFragment<P extends MvpPresenter> extends RxFragment implements MvpView {

    protected P presenter;

    protected abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        PresenterLifecycleObserver.attach(this, presenter, getLifecycle(), savedInstanceState);
    }
}
