package com.brilano.book.mvp.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brilano.book.mvp.presenter.MvpPresenter;
import com.trello.rxlifecycle2.components.support.RxAppCompatDialogFragment;

/**
 * A dialog fragment with a presenter, created and attached in onCreate
 * ({@link PresenterLifecycleObserver}).
 */
public abstract class MvpDialogFragment<P extends MvpPresenter> extends RxAppCompatDialogFragment implements MvpView {

    protected P presenter;

    protected abstract P createPresenter();

    @Override
    public Context context() {
        return getContext();
    }

    /**
     * A view of this dialog's content by id, or null before the content exists.
     */
    public View findCachedViewById(int id) {
        View content = getView();
        return content == null ? null : content.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        PresenterLifecycleObserver.attach(this, presenter, getLifecycle(), savedInstanceState);
    }
}
