package com.brilano.book.mvp.presenter;

import com.brilano.book.mvp.view.MvpView;

/**
 * The base the search, history and room presenters extend: a {@link LifecyclePresenter}.
 */
public class BasePresenter<V extends MvpView> extends LifecyclePresenter<V> {
}
