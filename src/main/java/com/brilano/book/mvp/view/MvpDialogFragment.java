package com.brilano.book.mvp.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brilano.book.mvp.presenter.MvpPresenter;
import com.trello.rxlifecycle2.components.support.RxAppCompatDialogFragment;

/**
 * A dialog fragment with a presenter: in onCreate it creates the presenter, attaches itself and calls the
 * presenter's onCreate; its lifecycle then reaches the presenter through a
 * {@link PresenterLifecycleObserver}.
 */
@SuppressWarnings("unchecked")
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
        if (presenter != null) {
            presenter.attachView(this);
            presenter.onCreate(savedInstanceState);
            getLifecycle().addObserver(new PresenterLifecycleObserver(presenter));
        }
    }
}
