package com.brilano.book.mvp.view;

import android.os.Bundle;

import com.brilano.book.mvp.presenter.MvpPresenter;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * A fragment with a presenter: in onCreate it creates the presenter, attaches itself and calls the
 * presenter's onCreate; its lifecycle then reaches the presenter through a
 * {@link PresenterLifecycleObserver}.
 */
@SuppressWarnings("unchecked")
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
        if (presenter != null) {
            presenter.attachView(this);
            presenter.onCreate(savedInstanceState);
            getLifecycle().addObserver(new PresenterLifecycleObserver(presenter));
        }
    }
}
